/*
 * Checks FAlignOptions: the speed choice presets the conformer count, RMS filter and alignment
 * count, and default choices map to their switches.
 */
package com.quaderex.falign;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class FAlignOptionsTest {
    private final FAlignOptions opt = new FAlignOptions();

    @Test
    void speedPresetsOtherOptions() {
        // Exhaustive presets 200 conformers, an RMS of 0.5 and one alignment.
        opt.speed.model.setStringValue("Exhaustive");
        assertEquals(200, opt.maxConfs.model.getIntValue());
        assertEquals(0.5, opt.filterRms.model.getDoubleValue());
        assertEquals(1, opt.alignments.model.getIntValue());
        // Quick gives -q with 50 and 0.7, and alignments stays 1.
        opt.speed.model.setStringValue("Quick");
        assertEquals("-q", opt.speed.optionString());
        assertEquals(50, opt.maxConfs.model.getIntValue());
        assertEquals(0.7, opt.filterRms.model.getDoubleValue());
        assertEquals(1, opt.alignments.model.getIntValue());
        // The hardness default is still emitted after the speed changes.
        assertTrue(opt.createOptionString().contains("-R soft"));
    }

    @Test
    void defaultChoicesMapToSwitches() {
        assertEquals("-R soft", opt.proteinHardness.optionString());
        assertEquals("", opt.mcs.optionString());
        // The default MCS choice gives no switch, so no -M fragment appears.
        assertFalse(opt.createOptionString().stream().anyMatch(s -> s.startsWith("-M")));
    }
}
