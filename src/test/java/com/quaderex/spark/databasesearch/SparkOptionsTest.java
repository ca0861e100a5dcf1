/*
 * Checks how option settings become command-line switches: filters joined under one switch, a
 * speed choice that sets both a switch and a result cap, a flag that gates two size limits, and
 * the database list with its default.
 */
package com.quaderex.spark.databasesearch;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.util.List;

import javax.swing.JComboBox;

import org.junit.jupiter.api.Test;

class SparkOptionsTest {
    /**
     * JUnit creates a new test object for each method, so each test starts from default options.
     */
    private final SparkOptions opt = new SparkOptions();

    @Test
    void filtersJoinUnderOneSwitch() {
        // By default only the Nasties filter is listed, as excluded; the ring and nitrogen filters
        // join it with + and - signs, comma-separated after a single -F.
        assertEquals("-F -Nasties", opt.getFilterOption());
        opt.filterRing.model.setStringValue(SparkFilterSelectOption.YES);
        opt.filterNitrogen.model.setStringValue(SparkFilterSelectOption.NO);
        assertEquals("-F +Ring,-N,-Nasties", opt.getFilterOption());
    }

    @Test
    void speedSetsSwitchAndMaxResults() {
        assertEquals("", opt.speed.optionString());
        opt.speed.model.setStringValue("Exhaustive");
        assertEquals("-e", opt.speed.optionString());
        // The result cap follows the speed: Exhaustive sets it to 1000, Normal to 500 and Quick to
        // 250.
        assertEquals(1000, opt.maxResults.model.getIntValue());
        opt.speed.model.setStringValue("Normal");
        assertEquals(500, opt.maxResults.model.getIntValue());

        // Quick is one of the drop-down's choices, and turns the shape weight off
        for (final Component c : opt.speed.dialogComponent.getComponentPanel().getComponents()) {
            // Choosing Quick in the combo box, not the model, shows that the widget's choice
            // reaches the model.
            if (c instanceof JComboBox) {
                ((JComboBox<?>)c).setSelectedItem("Quick");
            }
        }
        assertEquals("-q", opt.speed.optionString());
        assertEquals(250, opt.maxResults.model.getIntValue());
        // Both must hold: the shape weight is disabled and its -s 0.5 switch is left out.
        assertFalse(opt.shapewt.model.isEnabled() || opt.createOptionString().contains("-s 0.5"));
    }

    @Test
    void automaticFragmentSizeDropsManualLimits() {
        // The flag is on by default, so both limits are disabled and their switches left out until
        // it is turned off.
        assertFalse(opt.maxmw.model.isEnabled() || opt.maxnh.model.isEnabled());
        assertFalse(opt.createOptionString().contains("-M 250") || opt.createOptionString().contains("-n 15"));
        opt.constraintFragmentSize.model.setBooleanValue(false);
        assertTrue(opt.maxmw.model.isEnabled() && opt.maxnh.model.isEnabled());
        assertTrue(opt.createOptionString().containsAll(List.of("-M 250", "-n 15")));
    }

    @Test
    void databasesListedWithCommonSelected() {
        // Two databases are found, and only CommonFragments is selected by default.
        assertEquals(List.of("CommonFragments", "RingSystems"), SparkDatabaseList.findSparkDatabases());
        assertArrayEquals(new String[] {"CommonFragments"}, opt.db.model.getStringArrayValue());
        assertEquals("-d CommonFragments", opt.db.optionString());
    }
}
