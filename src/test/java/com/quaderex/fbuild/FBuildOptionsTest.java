/*
 * Checks the FBuildOptions getters that build single switches, and how toggling one setting
 * enables or disables the settings that depend on it. Each test gets a new instance, so it starts
 * from the defaults.
 */
package com.quaderex.fbuild;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class FBuildOptionsTest {
    private final FBuildOptions opt = new FBuildOptions();

    @Test
    void fieldsListSelectedFields() {
        // Both field flags start on; each selected field adds its letter, comma-joined, with a
        // trailing space, and with none selected -f drops out.
        assertEquals("-f e,v ", opt.getFieldsOption());
        opt.electrostatic.model.setBooleanValue(false);
        assertEquals("-f v ", opt.getFieldsOption());
        opt.volume.model.setBooleanValue(false);
        assertEquals("", opt.getFieldsOption());
    }

    @Test
    void partitionTypeGivesSwitchAndEnablesSize() {
        assertEquals("", opt.getPartitionOption());
        assertFalse(opt.partitionSize.model.isEnabled());
        opt.partition.model.setStringValue(FBuildOptions.RANDOM);
        // Random uses -r with the default size 20 and enables the size.
        assertEquals("-r 20", opt.getPartitionOption());
        assertTrue(opt.partitionSize.model.isEnabled());
        opt.partition.model.setStringValue(FBuildOptions.ACTIVITY_STRATIFIED);
        opt.partitionSize.model.setIntValue(35);
        // Stratified switches to -p with the size set here, 35.
        assertEquals("-p 35", opt.getPartitionOption());
    }

    @Test
    void weightOptionsOnlyWithSimilarityFlag() {
        opt.weightMode.model.setStringValue("Quadratic");
        opt.weightBySimilarityMin.model.setDoubleValue(0.2);
        opt.weightBySimilarityMax.model.setDoubleValue(0.8);
        // With the similarity flag off, the mode and range emit nothing and stay disabled, even
        // after being set.
        assertEquals("", opt.getWeightModeOption() + opt.getWeightOption());
        assertFalse(opt.weightMode.model.isEnabled() || opt.weightBySimilarityMin.model.isEnabled()
            || opt.weightBySimilarityMax.model.isEnabled());
        opt.weightBySimilarityFlag.model.setBooleanValue(true);
        assertEquals("-W quadratic", opt.getWeightModeOption());
        // Min and max are joined by a hyphen: 0.2 and 0.8 give 0.2-0.8.
        assertEquals("-w 0.2-0.8", opt.getWeightOption());
        assertTrue(opt.weightMode.model.isEnabled() && opt.weightBySimilarityMin.model.isEnabled()
            && opt.weightBySimilarityMax.model.isEnabled());
    }

    @Test
    void leaveManyOutGivesSizeAndRepeats() {
        assertEquals("", opt.getCrossValidationOption());
        assertFalse(opt.validationDataSize.model.isEnabled() || opt.repeats.model.isEnabled());
        opt.crossValidationType.model.setStringValue(FBuildOptions.LEAVE_MANY_OUT);
        // Leave-many-out gives -M with the default size 20 and 1000 repeats, comma-joined.
        assertEquals("-M 20,1000", opt.getCrossValidationOption());
        assertTrue(opt.validationDataSize.model.isEnabled() && opt.repeats.model.isEnabled());
    }

    @Test
    void unitsLeaveOutLogScale() {
        assertEquals("", opt.getUnitsOption());
        opt.units.model.setStringValue("nM");
        // nM passes through as -u nM; the default units give nothing.
        assertEquals("-u nM", opt.getUnitsOption());
    }
}
