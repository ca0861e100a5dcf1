/*
 * Collects the settings for building a QSAR model from aligned molecules and turns them into
 * command-line fragments. Each setting is a field built through a builder and handed to the base
 * class in registerOptions. Settings that need custom formatting are marked so they are not added
 * to the command line automatically; the string getters assemble them instead. Change listeners on
 * three controlling options enable or disable their dependent controls, and each update method
 * also runs once at construction so the initial state matches the defaults.
 */
package com.quaderex.fbuild;

import com.quaderex.BooleanOption;
import com.quaderex.CommandLineOptions;
import com.quaderex.DoubleOption;
import com.quaderex.IntOption;
import com.quaderex.StringSelectOption;

import java.util.ArrayList;
import java.util.List;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class FBuildOptions extends CommandLineOptions {
    
    // categories for partitioning molecules
    public static final String NONE = "None";
    public static final String RANDOM = "Random";
    public static final String ACTIVITY_STRATIFIED = "Activity Stratified";

    // units for the activity value
    private final static String LOG_SCALE = "Log-scale (pIC50/pKi)";
    
    /**
     * Choices for the Forge project output; forgeProjectOutput uses them as both labels and
     * values.
     */
    public static final String FORGE_MODEL = "Model only";
    public static final String FORGE_PROJECT = "Molecules and model";
    
    /**
     * Cross-validation choices; only LEAVE_MANY_OUT enables the validation size and repeat
     * controls and produces a "-M" fragment.
     */
    public static final String LEAVE_ONE_OUT = "Leave-one-out";
    public static final String LEAVE_MANY_OUT = "Leave-many-out";
    
    /**
     * Field options added through registerFields, in the order registered (electrostatic, then
     * volume); getFieldsOption joins them in this order.
     */
    private final List<BooleanOption> m_fields = new ArrayList<>(); 
    
    /**
     * Field initializers run after super() returns, so every option object below already exists
     * when registerOptions and the listener wiring run here.
     */
    FBuildOptions() {
        super();
        registerOptions();
        
        // these options are not added to the command line automatically
        activity.setIncludeOnCommandLine(false);
        electrostatic.setIncludeOnCommandLine(false);
        volume.setIncludeOnCommandLine(false);
        weightMode.setIncludeOnCommandLine(false);
        weightBySimilarityFlag.setIncludeOnCommandLine(false);
        weightBySimilarityMin.setIncludeOnCommandLine(false);
        weightBySimilarityMax.setIncludeOnCommandLine(false);
        units.setIncludeOnCommandLine(false);
        includeModelDataFlag.setIncludeOnCommandLine(false);
        forgeProjectOutput.setIncludeOnCommandLine(false);
        
        // make sure that the weight options are updated when the weight by 
        // similarity checkbox is selected
        weightBySimilarityFlag.model.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(final ChangeEvent event) {
                updateWeightSettings();
            }
        });
        
        // make sure the weight controls have the correct state
        updateWeightSettings();
        
        // The partition settings are formatted by getPartitionOption, which picks "-r" or "-p"
        // from the category.
        partition.setIncludeOnCommandLine(false);
        partitionSize.setIncludeOnCommandLine(false);
        
        // make sure that the partition size options are updated when the 
        // partition category is changed
        partition.model.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(final ChangeEvent event) {
                updatePartitionSettings();
            }
        });
        
        // make sure the partition controls have the correct state initially
        updatePartitionSettings();

        // Cross-validation settings are emitted only through getCrossValidationOption.
        crossValidationType.setIncludeOnCommandLine(false);
        
        // make sure that the leave-many-out options are updated when the 
        // cross-validation type is changed
        crossValidationType.model.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(final ChangeEvent event) {
                updateCrossValidationSettings();
            }
        });
        
        // make sure the cross validation controls have the correct state
        updateCrossValidationSettings();
        
        // Both values are read directly by getCrossValidationOption, so they stay off the
        // automatic command line.
        validationDataSize.setIncludeOnCommandLine(false);
        repeats.setIncludeOnCommandLine(false);
    }

    
    /**
     * Registers every option with the base class; electrostatic and volume go through
     * registerFields so they are also recorded for the combined "-f" list.
     */
    @Override
    public void registerOptions() {
        register(activity);
        register(recharge);
        register(localEngines);
        register(scrambles);
        register(units);
        register(weightMode);
        register(weightBySimilarityFlag);
        register(weightBySimilarityMin);
        register(weightBySimilarityMax);
        register(partition);
        register(partitionSize);
        register(includeModelDataFlag);
        register(forgeProjectOutput);
        register(crossValidationType);
        register(validationDataSize);
        register(repeats);
        registerFields(electrostatic);
        registerFields(volume);
    }
    
    
    /**
     * Registers the option like any other and also appends it to m_fields, so getFieldsOption
     * includes it.
     */
    private void registerFields(final BooleanOption opt) {
        register(opt);
        m_fields.add(opt);
    }
    
    
    /**
     * All three weight controls follow the checkbox value. Disabling them keeps their values, but
     * getWeightOption and getWeightModeOption check the flag themselves and ignore those values
     * when it is off.
     */
    private void updateWeightSettings() {
        weightBySimilarityMin.model.setEnabled(weightBySimilarityFlag.model.getBooleanValue());
        weightBySimilarityMax.model.setEnabled(weightBySimilarityFlag.model.getBooleanValue());
        weightMode.model.setEnabled(weightBySimilarityFlag.model.getBooleanValue());
    }
    
    
    /**
     * The size control is enabled for Random and Activity Stratified, which both use a percentage,
     * and disabled only for None.
     */
    private void updatePartitionSettings() {
        partitionSize.model.setEnabled(!partition.model.getStringValue().equals(NONE));
    }
    
    
    /**
     * Both leave-many-out parameters are enabled only while that type is selected; with
     * Leave-one-out they are greyed out and unused.
     */
    private void updateCrossValidationSettings() {
        validationDataSize.model.setEnabled(crossValidationType.model.getStringValue().equals(LEAVE_MANY_OUT));
        repeats.model.setEnabled(crossValidationType.model.getStringValue().equals(LEAVE_MANY_OUT));
    }
    
    
    /**
     * Builds the partition switch by hand: Random gives "-r" and Activity Stratified gives "-p",
     * each followed directly by partitionSize.optionString() with no separator. None, or any other
     * value, returns an empty string.
     */
    String getPartitionOption() {
        final StringBuilder option = new StringBuilder();
        if (partition.model.getStringValue().equals(RANDOM)) {
            option.append("-r");
            option.append(partitionSize.optionString());
        }
        else if (partition.model.getStringValue().equals(ACTIVITY_STRATIFIED)) {
            option.append("-p");
            option.append(partitionSize.optionString());
        }
        return option.toString();
    }
    
    /*
     * retrieves the option string for the chosen units 
     */
    String getUnitsOption() {
        // Returns an empty string for the log-scale unit. Any other selection yields
        // units.optionString(), built from the "-u" switch and the chosen value, for example "l"
        // for "Log Ki".
        final StringBuilder option = new StringBuilder();
        if (!units.model.getStringValue().equals(LOG_SCALE)) {
            option.append(units.optionString());
        }
        return option.toString();
    }

    
    /**
     * The weight mode is emitted only while similarity weighting is on; otherwise the result is
     * empty, whatever mode is selected.
     */
    String getWeightModeOption() {
        final StringBuilder option = new StringBuilder();
        if (weightBySimilarityFlag.model.getBooleanValue()) {
            option.append(weightMode.optionString());
        }
        return option.toString();
    }
    
    
    /**
     * Formats the similarity range as "-w min-max" using Java's double-to-string conversion. For
     * example, with the defaults 0.0 and 1.0 the result is "-w 0.0-1.0". An unchecked flag gives
     * an empty string.
     */
    String getWeightOption() {
        final StringBuilder option = new StringBuilder();
        if (weightBySimilarityFlag.model.getBooleanValue()) {
            option.append("-w ");
            option.append(weightBySimilarityMin.model.getDoubleValue());
            option.append("-");
            option.append(weightBySimilarityMax.model.getDoubleValue());
        }
        return option.toString();
    }
    
    
    /**
     * Appends each field's non-empty option string followed by a comma, then trims the final
     * comma, prefixes "-f " and adds a trailing space. For example, if the two fields yield "e"
     * and "v", the result is "-f e,v ". If every field yields an empty string, the result is empty
     * and carries no switch.
     */
    String getFieldsOption() {
        final StringBuilder option = new StringBuilder();
        for (final BooleanOption field : m_fields) {
            final String s = field.optionString();
            if (s.length() != 0) {
                option.append(s).append(',');
            }
        }
        // remove last comma and prepend option switch if necessary
        if (option.length() > 0) {
            option.deleteCharAt(option.length() - 1);
            option.insert(0, "-f ");
            option.append(" ");
        }
        return option.toString();
    }
    
    
    /**
     * Only leave-many-out produces output, as "-M size,repeats". For example, the defaults 20 and
     * 1000 give "-M 20,1000". Leave-one-out returns an empty string.
     */
    String getCrossValidationOption() {
        final StringBuilder option = new StringBuilder();
        if (crossValidationType.model.getStringValue().equals(LEAVE_MANY_OUT)) {
            option.append("-M ");
            option.append(validationDataSize.model.getIntValue());
            option.append(",");
            option.append(repeats.model.getIntValue());
        } 
        return option.toString();
    }
    

    // activity data column 
    final StringSelectOption activity = StringSelectOption.builder()
            .modelId("activity")
            .defaultValue(" ")
            .optionValue(" ", " ")
            .label("Activity column")
            .toolTip("The name of the column which specify the activity data to use when building the model.")
            .create();
    
    // assign formal charges checkbox
    final BooleanOption recharge = BooleanOption.builder()
            .modelId("recharge")
            .optionSwitch("-C")
            .defaultValue(false)
            .label("Assign formal charges to moving molecules")
            .toolTip("" 
                    + "If set, protonation states for the molecules are set using Cresset's charging rules. "
                    + "Acids will be deprotonated, primary amines protonated, etc.")
            .create();
    
    /**
     * The switch is a bare letter with no dash because getFieldsOption joins it into the
     * comma-separated "-f" list.
     */
    final BooleanOption electrostatic = BooleanOption.builder()
            .modelId("electrostatic")
            .defaultValue(true)
            .label("Electrostatic")
            .toolTip("Specifies which fields to use for the QSAR calculation. At least one field must be selected.")
            .optionSwitch("e")
            .create();
    
    /**
     * Like electrostatic, this contributes only a bare letter to the "-f" list.
     */
    final BooleanOption volume = BooleanOption.builder()
            .modelId("volume")
            .defaultValue(true)
            .label("Volume        ")
            .toolTip("Specifies which fields to use for the QSAR calculation. At least one field must be selected.")
            .optionSwitch("v")
            .create();
    
    /**
     * The default is read from the number of processors the JVM reports when this object is
     * constructed, with a lower bound of 1.
     */
    final IntOption localEngines = IntOption.builder()
            .modelId("num_local_engines")
            .optionSwitch("-l")
            .defaultValue(Runtime.getRuntime().availableProcessors())
            .minValue(1)
            .maxValue(Integer.MAX_VALUE)
            .label("Number of local engines")
            .toolTip("The number of local engines to start.")
            .stepSize(1)
            .create();
    
    /**
     * Zero is allowed here and disables the scrambled-activity runs.
     */
    final IntOption scrambles = IntOption.builder()
            .modelId("scrambles")
            .optionSwitch("-s")
            .defaultValue(50)
            .minValue(0)
            .maxValue(Integer.MAX_VALUE)
            .label("Times to repeat the QSAR process with the activities scrambled")
            .toolTip("" 
                    + "<html>Perform S repeats of the QSAR process with the activities scrambled.<br>" 
                    + "This provides a good external check on how statistically significant the model is.<br>"
                    + "The default is to do 50 scramble runs. The results of the scramble can be viewed in the output Forge project.")
            .stepSize(1)
            .create();
    
    /**
     * Each entry maps a displayed label to the value passed after "-u"; "Log Ki" maps to "l". The
     * log-scale entry is the default and is filtered out in getUnitsOption.
     */
    final StringSelectOption units = StringSelectOption.builder()
            .modelId("units")
            .optionSwitch("-u")
            .optionValue("M", "M")
            .optionValue("mM", "mM")
            .optionValue("uM", "uM")
            .optionValue("nM","nM")
            .optionValue("Log Ki", "l")
            .optionValue(LOG_SCALE, LOG_SCALE)
            .defaultValue(LOG_SCALE)
            .label("Units for the input activity values log-transformations")
            .toolTip("" 
                    + "Specify whether the input activity values require log-transforming, and give their units.")
            .create();
    
    /**
     * Passed with "-W" as "linear" or "quadratic", but only through getWeightModeOption and only
     * while the similarity flag is set.
     */
    final StringSelectOption weightMode = StringSelectOption.builder()
            .modelId("weight_mode")
            .optionSwitch("-W")
            .optionValue("Linear", "linear")
            .optionValue("Quadratic", "quadratic")
            .defaultValue("Linear")
            .label("Weight Mode")
            .toolTip("" 
                    + "Controls how the weight values ramp between 0 and 1. In linear mode, the weight values increase linearly, "
                    + "while in quadratic mode the weight values used are squared.")
            .create();
    
    /**
     * This option has no switch of its own; its value only gates the weight controls and the
     * weight getters.
     */
    final BooleanOption weightBySimilarityFlag = BooleanOption.builder()
            .modelId("weight_by_similarity_flag")
            .defaultValue(false)
            .label("Weight molecules contribution by similarity")
            .toolTip("" 
                    + "<html>Weight the molecules according to their 'Sim' tag value,<br>"
                    + "such that similarity values less than the minimum get a weight of 0,<br>"
                    + "and similarity values greater than maximum get a weight of 1.<br>"
                    + "The 'Sim' tag value can be set by the 'Forge Align' node.</html>")
            .create();
    
    /**
     * Bounded to the range 0 to 1, matching the similarity range written after "-w".
     */
    final DoubleOption weightBySimilarityMin = DoubleOption.builder()
            .modelId("weight_by_similarity_minimum")
            .defaultValue(0.0)
            .minValue(0.0)
            .maxValue(1.0)
            .label("Minimum similarity")
            .toolTip("" 
                    + "Weight the molecules according to their 'Sim' tag value, such that similarity values less than this value get a weight of 0.")
            .stepSize(0.1)
            .create();
    
    /**
     * Upper end of the "-w" range, also bounded to 0 to 1.
     */
    final DoubleOption weightBySimilarityMax = DoubleOption.builder()
            .modelId("weight_by_similarity_maximum")
            .defaultValue(1.00)
            .minValue(0.0)
            .maxValue(1.0)
            .label("Maximum similarity")
            .toolTip("" 
                    + "Weight the molecules according to their 'Sim' tag value, such that similarity values greater than this value get a weight of 1.")
            .stepSize(0.1)
            .create();
    
    /**
     * The values equal the labels, so the string read from the model can be compared directly with
     * the NONE, RANDOM and ACTIVITY_STRATIFIED constants.
     */
    final StringSelectOption partition = StringSelectOption.builder()
            .modelId("partition")
            .optionValue(NONE, NONE)
            .optionValue(ACTIVITY_STRATIFIED, ACTIVITY_STRATIFIED)
            .optionValue(RANDOM, RANDOM)
            .defaultValue(NONE)
            .label("Partition Type")
            .toolTip("" 
                    + "<html><ul>" 
                    + "<li>"  + NONE + " - The molecules are not partitioned</li>"
                    + "<li>"  + ACTIVITY_STRATIFIED + " - Partition the input data set so that P% of the molecules are moved from the training set to the test set. "
                    + "The partitioning is activity-stratified." 
                    + "</li>"
                    + "<li>"+ RANDOM + " - Partition the input data set so that P% of the molecules are at random moved from the training set to the test set."
                    + "</li>"
                    + "</ul></html>")
            .create();
    
    /**
     * A percentage from 0 to 100, appended by getPartitionOption after "-r" or "-p".
     */
    final IntOption partitionSize = IntOption.builder()
            .modelId("partition_size")
            .defaultValue(20)
            .minValue(0)
            .maxValue(100)
            .label("Percentage of input data to move to the test set")
            .toolTip("" 
                    + "How much of the input data should be moved from the training set to the test set.")
            .stepSize(1)
            .create();
    
    /**
     * Not placed on the command line; it only sets a flag in the model.
     */
    final BooleanOption includeModelDataFlag = BooleanOption.builder()
            .modelId("include_model_data")
            .defaultValue(false)
            .label("Add columns for QSAR descriptors")
            .toolTip("" 
                    + "<html>If checked then additional columns are added to the output which include the QSAR descriptors which has the field sample values for each molecule.<br>"
                    + "Note that with this option turned on successor nodes cannot be configured until this node is executed.</html>")
            .create();
    
    /**
     * Values equal the labels, so FORGE_PROJECT and FORGE_MODEL can be matched against the model's
     * selected string.
     */
    final StringSelectOption forgeProjectOutput = StringSelectOption.builder()
            .modelId("forge_project_output")
            .optionValue(FORGE_PROJECT, FORGE_PROJECT)
            .optionValue(FORGE_MODEL, FORGE_MODEL)
            .defaultValue(FORGE_PROJECT)
            .label("Forge project format")
            .toolTip(""
                    + "<html>Specifies the output format of the Forge project.<br>"
                    + "<ul>" 
                    + "<li>" + FORGE_MODEL + " - Create a forge project which only contains the model. This option creates a smaller project.</li>"
                    + "<li>" + FORGE_PROJECT + " - Creates a complete Forge project which includes all the molecules and the model.</li>"
                    + "</ul></html>")
            .create();
    
    /**
     * Values equal the labels; the update method and getCrossValidationOption test for an exact
     * match with LEAVE_MANY_OUT.
     */
    final StringSelectOption crossValidationType = StringSelectOption.builder()
            .modelId("cross_validation_type")
            .optionValue(LEAVE_ONE_OUT, LEAVE_ONE_OUT)
            .optionValue(LEAVE_MANY_OUT, LEAVE_MANY_OUT)
            .defaultValue(LEAVE_ONE_OUT)
            .label("Cross-validation type")
            .toolTip("" 
                    + "<html>Leave-one-out  - Uses a single molecule from the training set as the validation data,<br>"
                    + "                 and the remaining molecules as the training data.<br>"
                    + "                 This is repeated such that each molecule in the training set is used once as the validation data.<br>"
                    + LEAVE_MANY_OUT + " - Uses X% of the molecule from the training set as the validation data,<br>"
                    + "                 and the remaining molecules as the training data.<br>"
                    + "                 This is repeated a number of times depending of the option below.</html>")
            .create();
    
    /**
     * A percentage from 0 to 100; it becomes the first number after "-M".
     */
    final IntOption validationDataSize = IntOption.builder()
            .modelId("validation_data_size")
            .defaultValue(20)
            .minValue(0)
            .maxValue(100)
            .label("Training set to use as validation data")
            .toolTip("" 
                    + "Set the percentage of the training set to use as validation data.")
            .stepSize(1)
            .create();
    
    /**
     * The number of leave-many-out runs, from 1 to 10000; it becomes the second number after "-M".
     */
    final IntOption repeats = IntOption.builder()
            .modelId("repeats")
            .defaultValue(1000)
            .minValue(1)
            .maxValue(10000)
            .label("Repeats")
            .toolTip("" 
                    + "The number of times to run the leave-many-out operation.")
            .stepSize(10)
            .create();
}
