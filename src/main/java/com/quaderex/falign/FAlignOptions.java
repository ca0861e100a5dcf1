/*
 * Defines the ForgeAlign settings and ties them to a speed preset. Each option carries a default
 * for Quick, Normal and Exhaustive alongside a plain default. The constructor registers all
 * fourteen fields before attaching a listener on speed, so all() yields the full set when the
 * preset changes. Across presets only filterRms and maxConfs differ, and the rest repeat one
 * value. Fields are public and final, so the dialog and node model read them directly.
 */
package com.quaderex.falign;

import com.quaderex.AbstractOption;
import com.quaderex.BooleanOption;
import com.quaderex.CommandLineOptions;
import com.quaderex.DoubleOption;
import com.quaderex.IntOption;
import com.quaderex.MultiStringOption;
import com.quaderex.Preset;
import com.quaderex.StringSelectOption;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class FAlignOptions extends CommandLineOptions {
    public FAlignOptions() {
        registerOptions();
        // Nothing here applies a preset, so options start at their plain defaults; for every
        // option these equal the Quick values, and Quick is the speed default.
        this.speed.model.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent event) {
                // Every registered option takes its default for the new preset.
                Preset preset = speed.selectedPreset();
                // For example, switching Quick to Normal moves filterRms from 0.7 to 0.5 and
                // maxConfs from 50 to 100, and Exhaustive raises maxConfs to 200. Options with
                // identical presets get that same value back, which discards any user edit. Speed
                // itself is in all() and receives the call too.
                for (AbstractOption<?> option : all()) {
                    option.presetChanged(preset);
                }
            }
        });
    }

    @Override
    public void registerOptions() {
        // All fourteen public option fields appear here; a field left out would be skipped by the
        // preset listener.
        register(this.speed);
        register(this.recharge);
        register(this.coulombics);
        register(this.fieldConstraints);
        register(this.filterRms);
        register(this.invertAchiral);
        register(this.localEngines);
        register(this.logTag);
        register(this.maxConfs);
        register(this.shapeWeight);
        register(this.proteinHardness);
        register(this.mcs);
        register(this.mcsStatic);
        register(this.alignments);
    }

    /**
     * Has no optionSwitch and no per-preset defaults; its selection drives the other options
     * through the constructor's listener.
     */
    public final SpeedOption speed = SpeedOption.builder()
            .modelId("speed")
            .label("Speed")
            .toolTip("<html>Speed of operation of Forge Align. Choose from (in order of decreasing speed, but increasing thoroughness): Quick, Normal or Exhaustive.<br>" +
                     "Note that changing this option will alter the values of several other options.</html>")
            .defaultValue(SpeedOption.SPEED_QUICK)
            .create();
    
    /**
     * False in every preset, so any speed change resets it to false.
     */
    public final BooleanOption recharge = BooleanOption.builder()
            .modelId("recharge")
            .optionSwitch("-C")
            .setDefaultValue(Preset.QUICK, false)
            .setDefaultValue(Preset.NORMAL, false)
            .setDefaultValue(Preset.EXHAUSTIVE, false)
            .defaultValue(false)
            .label("Assign formal charges to moving molecules")
            .toolTip("<html>If set, protonation states for the moving molecules are set using Cresset's charging rules.<br>" +
                     "Acids will be deprotonated, primary amines protonated, etc.</html>")
            .create();
    
    /**
     * False in every preset and by default.
     */
    public final BooleanOption coulombics = BooleanOption.builder()
            .modelId("coulombics")
            .optionSwitch("-c")
            .setDefaultValue(Preset.QUICK, false)
            .setDefaultValue(Preset.NORMAL, false)
            .setDefaultValue(Preset.EXHAUSTIVE, false)
            .defaultValue(false)
            .label("Include coulombics")
            .toolTip("<html>Use full coulombic interaction when generating conformers; otherwise, " +
                     "don't include 1,4 or greater coulombics, and no attractive van der Waals<br>" +
                     "Leaving this unchecked generally gives better conformer populations, but at the expense of not accounting for intramolecular hydrogen bonds.</html>")
            .create();
    
    /**
     * Multi-line text whose default is the same in every preset; per its tooltip, each line holds
     * one atom_number,field_size pair.
     */
    public final MultiStringOption fieldConstraints = MultiStringOption.builder()
            .modelId("field_constraints")
            .optionSwitch("-f")
            .setDefaultValue(Preset.QUICK, "")
            .setDefaultValue(Preset.NORMAL, "")
            .setDefaultValue(Preset.EXHAUSTIVE, "")
            .defaultValue("")
            .label("Field constraints")
            .toolTip("<html>Consists of a pair of numbers in the form atom_number,field_size, e.g. 16,2.5 means that the field point with index 16 should have a constraint of 2.5 applied to it.<br>" +
                     "You may have more than one field constraint specified, separated by newlines. See the ForgeAlign manual for a detailed explanation of field constraints.<br>" +
                     "For this option to work correctly, the input reference molecule must contain a &quot;_cresset_fieldpoint&quot; tag with the field point data in it.<html>")
            .create();
    
    /**
     * The only double with preset-specific defaults: 0.7 for Quick and 0.5 for Normal and
     * Exhaustive. The lower bound is 0, with Double.MAX_VALUE as the upper bound.
     */
    public final DoubleOption filterRms = DoubleOption.builder()
            .modelId("filter_rms_id")
            .optionSwitch("-F")
            .setDefaultValue(Preset.QUICK, 0.7)
            .setDefaultValue(Preset.NORMAL, 0.5)
            .setDefaultValue(Preset.EXHAUSTIVE, 0.5)
            .defaultValue(0.7)
            .minValue(0)
            .maxValue(Double.MAX_VALUE)
            .label("RMS filter for conformation generation")
            .toolTip("RMS threshold (in A) for considering two conformers as different.")
            .stepSize(0.1)
            .create();
    
    /**
     * True in every preset and by default.
     */
    public final BooleanOption invertAchiral = BooleanOption.builder()
            .modelId("invert")
            .optionSwitch("-n")
            .setDefaultValue(Preset.QUICK, true)
            .setDefaultValue(Preset.NORMAL, true)
            .setDefaultValue(Preset.EXHAUSTIVE, true)
            .defaultValue(true)
            .label("Conformers of achiral molecules can be inverted")
            .toolTip("Allow conformers of achiral molecules to be inverted if that gives a better alignment. Chiral molecules are never inverted.")
            .create();
    
    /**
     * Each default calls availableProcessors separately when the object is built, e.g. 8 on an
     * eight-processor machine, so a preset change resets it to that count.
     */
    public final IntOption localEngines = IntOption.builder()
            .modelId("num_local_engines")
            .optionSwitch("-l")
            .setDefaultValue(Preset.QUICK, Runtime.getRuntime().availableProcessors())
            .setDefaultValue(Preset.NORMAL, Runtime.getRuntime().availableProcessors())
            .setDefaultValue(Preset.EXHAUSTIVE, Runtime.getRuntime().availableProcessors())
            .defaultValue(Runtime.getRuntime().availableProcessors())
            .minValue(1)
            .maxValue(Integer.MAX_VALUE)
            .label("Number of local engines")
            .toolTip("The number of local engines to start.")
            .stepSize(1)
            .create();
    
    /**
     * FAlignNodeModel.addTags reads this to decide whether the ForgeAlign_Log column exists, so
     * toggling it changes the output spec.
     */
    public final BooleanOption logTag = BooleanOption.builder()
            .modelId("log_file")
            .optionSwitch("-L")
            .setDefaultValue(Preset.QUICK, false)
            .setDefaultValue(Preset.NORMAL, false)
            .setDefaultValue(Preset.EXHAUSTIVE, false)
            .defaultValue(false)
            .label("Add log text as SDF tag")
            .toolTip("If checked, the log of the conformer generation and alignment process for each molecule is added as a column 'ForgeAlign_Log'.")
            .create();
    
    /**
     * Scales with thoroughness: 50, 100 and 200 for Quick, Normal and Exhaustive; the minimum is
     * 0.
     */
    public final IntOption maxConfs = IntOption.builder()
            .modelId("max_confs")
            .optionSwitch("-m")
            .setDefaultValue(Preset.QUICK, 50)
            .setDefaultValue(Preset.NORMAL, 100)
            .setDefaultValue(Preset.EXHAUSTIVE, 200)
            .defaultValue(50)
            .minValue(0)
            .maxValue(Integer.MAX_VALUE)
            .label("Generate at most this number of conformations")
            .toolTip("The maximum number of conformations to produce per moving molecule.")
            .stepSize(1)
            .create();
    
    /**
     * 0.5 in every preset, limited to 0.0 to 1.0.
     */
    public final DoubleOption shapeWeight = DoubleOption.builder()
            .modelId("shape_weight")
            .optionSwitch("-s")
            .setDefaultValue(Preset.QUICK, 0.5)
            .setDefaultValue(Preset.NORMAL, 0.5)
            .setDefaultValue(Preset.EXHAUSTIVE, 0.5)
            .defaultValue(0.5)
            .minValue(0.0)
            .maxValue(1.0)
            .label("Shape weight")
            .toolTip("<html>The weight of the shape component of the scoring function.<br>" +
                     "Must be a number between 0 and 1. The default of 0.5 means a contribution of half shape and half fields.</html>")
            .stepSize(0.1)
            .create();
    
    /**
     * Labels differ from values: Soft, Medium and Hard map to soft, medium and hardness. Preset
     * defaults are given by label, and all three are Soft.
     */
    public final StringSelectOption proteinHardness = StringSelectOption.builder()
            .modelId("protein_hardness")
            .optionSwitch("-R")
            .defaultValue("Soft")
            .optionValue("Soft", "soft")
            .optionValue("Medium", "medium")
            .optionValue("Hard", "hardness")
            .label("Protein hardness")
            .toolTip("Set how 'hard' the protein is: a Soft protein allows the moving molecule to overlap it by a small amount without penalising the alignment much, " +
                     "while a Hard protein is much less forgiving.")
            .setDefaultValue(Preset.QUICK, "Soft")
            .setDefaultValue(Preset.NORMAL, "Soft")
            .setDefaultValue(Preset.EXHAUSTIVE, "Soft")
            .create();

    /**
     * Four choices keyed by label; the preset defaults and the plain default all use the label
     * 'Don't use MCS'.
     */
    public final StringSelectOption mcs = StringSelectOption.builder()
            .modelId("mcs")
            .optionSwitch("-M")
            .defaultValue("Don't use MCS")
            .optionValue("Don't use MCS", "")
            .optionValue("match atom element + hybridisation", "normal")
            .optionValue("match atom hybridisation only", "skeleton")
            .optionValue("match atom hybridisation only, ring and chain atoms match", "flexible")
            .label("Align using maximum common substructure:")
            .toolTip("<html>Generate conformers and alignments by performing a maximum-common-substructure match to the references,<br>" +
                     "and generating conformers by moving only the atoms outside the MCS.<br>" +
                     "The different MCS matching rules available allow you to specify how closely an atom needs to match between the reference and the molecule to be included.</html>")
            .setDefaultValue(Preset.QUICK, "Don't use MCS")
            .setDefaultValue(Preset.NORMAL, "Don't use MCS")
            .setDefaultValue(Preset.EXHAUSTIVE, "Don't use MCS")
            .create();
    
    /**
     * No listener in this class ties this option to mcs, so it stays as set whatever MCS choice is
     * selected.
     */
    public final BooleanOption mcsStatic = BooleanOption.builder()
            .modelId("mcs_static")
            .optionSwitch("-S")
            .setDefaultValue(Preset.QUICK, false)
            .setDefaultValue(Preset.NORMAL, false)
            .setDefaultValue(Preset.EXHAUSTIVE, false)
            .defaultValue(false)
            .label("Do not allow MCS alignment to move")
            .toolTip("<html>If set, then if the MCS alignment method was specified,<br>" +
                     "the moving molecule is held fixed with the common substructures overlaid and not allowed to move,<br>" +
                     "even if moving would improve the similarity score.</html>")
            .create();
    
    /**
     * Ranges from 1 to 50, with a default of 1 in every preset.
     */
    public final IntOption alignments = IntOption.builder()
            .modelId("alignments")
            .optionSwitch("-a")
            .setDefaultValue(Preset.QUICK, 1)
            .setDefaultValue(Preset.NORMAL, 1)
            .setDefaultValue(Preset.EXHAUSTIVE, 1)
            .defaultValue(1)
            .minValue(1)
            .maxValue(50)
            .label("Generate this number of alignments for each molecule")
            .toolTip("The number of alignments to generate for each molecule.")
            .stepSize(1)
            .create();
}
