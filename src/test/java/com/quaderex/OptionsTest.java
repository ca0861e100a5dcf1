/*
 * Checks how single options turn their model values into command-line fragments and how
 * CommandLineOptions assembles them. Each test builds options through their builders, sets the
 * model directly and compares optionString or createOptionString output, including the empty
 * output for blank or excluded values.
 */
package com.quaderex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.List;

import org.junit.jupiter.api.Test;

class OptionsTest {

    @Test
    void multiStringJoinsLinesWithCommasAndDropsBlankText() {
        final MultiStringOption opt = MultiStringOption.builder().modelId("x").optionSwitch("-f").defaultValue("").create();
        assertEquals("", opt.optionString());
        // The separators \n, \r\n and a lone \r all work, and the trailing newline adds no item;
        // unlike the other options, the result ends with a space.
        opt.model.setStringValue("1,2.5\n3,1\r\n4,2\r5,0.5\n");
        assertEquals("-f 1,2.5,3,1,4,2,5,0.5 ", opt.optionString());
        // Lines of only whitespace count as blank, so the whole switch is dropped.
        opt.model.setStringValue(" \n \n");
        assertEquals("", opt.optionString());
    }

    @Test
    void stringSelectMapsChoicesAndKeepsValueWhenChoicesChange() {
        final StringSelectOption opt = StringSelectOption.builder().modelId("s").optionSwitch("-x")
            .optionValue("Off", "").optionValue("Hard", "hardness").defaultValue("Off").create();
        assertEquals("", opt.optionString());
        opt.model.setStringValue("Hard");
        assertEquals("-x hardness", opt.optionString());
        // Hard survives the new choices because it is still among them; with no mapping given, the
        // label itself becomes the value.
        opt.setOptionValues(List.of("Soft", "Hard"), null);
        assertEquals("Hard", opt.model.getStringValue());
        assertEquals("-x Hard", opt.optionString());
    }

    @Test
    void stringListSelectJoinsSelection() {
        final StringListSelectOption opt = StringListSelectOption.builder().modelId("d").optionSwitch("-d")
            .optionValue("a").optionValue("b").optionValue("c").create();
        opt.model.setStringArrayValue(new String[] {"a", "b"});
        assertEquals("-d a,b", opt.optionString());
    }

    @Test
    void createOptionStringKeepsOrderAndLeavesOutExcludedAndEmptyOptions() {
        final BooleanOption on = BooleanOption.builder().modelId("on").optionSwitch("-C").defaultValue(true).create();
        final BooleanOption off = BooleanOption.builder().modelId("off").optionSwitch("-L").defaultValue(false).create();
        final IntOption count = IntOption.builder().modelId("n").optionSwitch("-n").defaultValue(3).minValue(1).maxValue(9).create();
        final IntOption excluded = IntOption.builder().modelId("m").optionSwitch("-m").defaultValue(4).minValue(1).maxValue(9).create();
        final DoubleOption weight = DoubleOption.builder().modelId("w").optionSwitch("-s").defaultValue(0.5).maxValue(1).create();
        excluded.setIncludeOnCommandLine(false);
        final CommandLineOptions options = new CommandLineOptions() {
            @Override
            public void registerOptions() {
                register(on);
                register(off);
                register(count);
                register(excluded);
                register(weight);
            }
        };
        options.registerOptions();
        // Order follows registration: true gives the bare switch, false gives nothing and is
        // dropped, the excluded -m is skipped, and the double prints as 0.5.
        assertEquals(List.of("-C", "-n 3", "-s 0.5"), options.createOptionString());
    }

    @Test
    void intPresetWithoutDefaultThrows() {
        final IntOption opt = IntOption.builder().modelId("n").optionSwitch("-n").defaultValue(1).minValue(0).maxValue(500)
            .setDefaultValue(Preset.EXHAUSTIVE, 200).create();
        // Changing the preset overwrites the model with that preset's value, 200.
        opt.presetChanged(Preset.EXHAUSTIVE);
        assertEquals(200, opt.model.getIntValue());
        // QUICK has no preset value, and asking for it throws instead of keeping the current
        // value.
        assertThrows(IllegalArgumentException.class, () -> opt.presetChanged(Preset.QUICK));
    }
}
