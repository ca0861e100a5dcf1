/*
 * Checks how AMinerOptions ties its switches and enabled states to the matrix type, the activity
 * units and the similarity method. JUnit creates a new instance for each test, so each test starts
 * from the default options.
 */
package com.quaderex.aminer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

class AMinerOptionsTest {
    private final AMinerOptions opt = new AMinerOptions();

    @Test
    void onlyDisparityMatrixUsesActivity() {
        // The default matrix type needs no switch, and the activity option -e 0.0 is emitted.
        assertEquals("", opt.getMatrixTypeOption());
        assertTrue(opt.createOptionString().contains("-e 0.0"));
        // Both listed types give -S and disable the activity, units and error options, which then
        // drop off the command line.
        for (final String type : new String[] {AMinerOptions.DISTANCE_MATRIX, "Similarity Matrix "}) {
            opt.matrixType.model.setStringValue(type);
            assertEquals("-S", opt.getMatrixTypeOption());
            assertFalse(opt.activity.model.isEnabled() || opt.units.model.isEnabled()
                || opt.activityError.model.isEnabled());
            assertFalse(opt.createOptionString().contains("-e 0.0"));
        }
    }

    @Test
    void unitsLeaveOutLogScale() {
        assertEquals("", opt.getUnitsOption());
        opt.units.model.setStringValue("Log Ki");
        // The default units give no switch, and Log Ki maps to -u l.
        assertEquals("-u l", opt.getUnitsOption());
    }

    @Test
    void fingerprintMethodDropsFieldOnlyOptions() {
        // Captured while still enabled, before the method change.
        final String engines = opt.localEngines.optionString();
        opt.method.model.setStringValue("ECFP4");
        // With a fingerprint method, the local engines and the shape weight drop out.
        assertEquals(List.of("-e 0.0", "-m ECFP4"), opt.createOptionString());
        assertFalse(opt.localEngines.model.isEnabled() || opt.shapeWeight.model.isEnabled());
        opt.method.model.setStringValue(AMinerOptions.FIELD_METHOD);
        // Back on the field method, the engines lead the list and -s 0.5 follows -m field.
        assertEquals(List.of(engines, "-e 0.0", "-m field", "-s 0.5"), opt.createOptionString());
        assertTrue(opt.localEngines.model.isEnabled() && opt.shapeWeight.model.isEnabled());
    }
}
