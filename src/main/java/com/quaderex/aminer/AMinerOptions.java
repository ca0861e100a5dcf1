/*
 * Holds the options for the activity-matrix node and keeps their enabled state and command-line
 * inclusion in step with two selectors. The constructor registers the options and attaches change
 * listeners to the method and matrixType models. It then runs each update once, so the initial
 * state matches the defaults. Choosing 'field' as the method enables localEngines and shapeWeight,
 * and choosing the disparity matrix enables activity, units and activityError. Units and matrix
 * type are turned off for command-line inclusion and have their own string builders here,
 * getUnitsOption and getMatrixTypeOption.
 */
package com.quaderex.aminer;

import com.quaderex.BooleanOption;
import com.quaderex.CommandLineOptions;
import com.quaderex.DoubleOption;
import com.quaderex.IntOption;
import com.quaderex.StringSelectOption;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class AMinerOptions extends CommandLineOptions {
    /**
     * Label and value of the default units entry; getUnitsOption compares the selected string
     * against it to decide whether to emit anything.
     */
    private static final String LOG_SCALE = "Log-scale (pIC50/pKi)";
    
    /**
     * Method value that switches on the field-based settings, matched by exact string equality in
     * updateMethodSettings.
     */
    public static final String FIELD_METHOD = "field";
    
    /**
     * Both matrix constants end in a space that is part of the label and value registered on
     * matrixType, so the equality checks below match only while the constant and the option entry
     * stay identical.
     */
    public static final String DISPARITY_MATRIX = "Disparity Matrix ";
    public static final String DISTANCE_MATRIX = "Distance Matrix ";

    AMinerOptions() {
        registerOptions();

        // These three stay off for command-line inclusion; neither update method turns them back
        // on, and only activityError and the method-dependent options are toggled later.
        this.activity.setIncludeOnCommandLine(false);
        this.units.setIncludeOnCommandLine(false);
        this.matrixType.setIncludeOnCommandLine(false);

        // Field initializers run before the constructor body, so method and matrixType are already
        // built when their listeners are attached here.
        this.method.model.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent event) {
                updateMethodSettings();
            }
        });
        // Applied once directly so the enabled flags reflect the default 'field' selection from
        // the start, rather than waiting for the first change event.
        updateMethodSettings();
        this.matrixType.model.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent event) {
                updateMatrixTypeSettings();
            }
        });
        // With the default disparity matrix this leaves activity, units and activityError enabled
        // and activityError included.
        updateMatrixTypeSettings();
    }

    @Override
    public void registerOptions() {
        register(this.activity);
        register(this.recharge);
        register(this.localEngines);
        register(this.units);
        register(this.activityError);
        register(this.method);
        register(this.matrixType);
        register(this.shapeWeight);
    }

    /**
     * Each fingerprint method (ECFP4, ECFP6, FCFP4, FCFP6) disables localEngines and shapeWeight
     * and drops them from the command line, while 'field' restores both.
     */
    private void updateMethodSettings() {
        this.localEngines.model.setEnabled(this.method.model.getStringValue().equals(FIELD_METHOD));
        this.shapeWeight.model.setEnabled(this.method.model.getStringValue().equals(FIELD_METHOD));

        this.localEngines.setIncludeOnCommandLine(method.model.getStringValue().equals(FIELD_METHOD));
        this.shapeWeight.setIncludeOnCommandLine(method.model.getStringValue().equals(FIELD_METHOD));
    }
    
    private void updateMatrixTypeSettings() {
        this.activity.model.setEnabled(matrixType.model.getStringValue().equals(DISPARITY_MATRIX));
        this.units.model.setEnabled(matrixType.model.getStringValue().equals(DISPARITY_MATRIX));
        this.activityError.model.setEnabled(matrixType.model.getStringValue().equals(DISPARITY_MATRIX));
        
        // Only activityError has its inclusion toggled; activity and units are just greyed out and
        // keep the exclusion set in the constructor.
        this.activityError.setIncludeOnCommandLine(matrixType.model.getStringValue().equals(DISPARITY_MATRIX));
    }

    /**
     * Returns units.optionString() for any non-log-scale choice and an empty string for the
     * default. For example, 'nM' yields that option string, while 'Log-scale (pIC50/pKi)' yields
     * nothing.
     */
    String getUnitsOption() {
        StringBuilder option = new StringBuilder();
        
        if (!this.units.model.getStringValue().equals(LOG_SCALE)) {
            option.append(this.units.optionString());
        }
        
        return option.toString();
    }
    
    /**
     * Collapses three choices into two outcomes: '-S' for the distance or similarity matrix and an
     * empty string for the disparity matrix.
     */
    String getMatrixTypeOption() {
        StringBuilder option = new StringBuilder();
        
        if (!this.matrixType.model.getStringValue().equals(DISPARITY_MATRIX)) {
            option.append("-S");
        }
        
        return option.toString();
    }
    
    /**
     * Has a single entry whose label and value are one space, which is also the default; it is
     * enabled only while the disparity matrix is selected.
     */
    final StringSelectOption activity = StringSelectOption.builder()
            .modelId("activity")
            .defaultValue(" ")
            .optionValue(" ", " ")
            .label("Activity column")
            .toolTip("The name of the column which specify the activity data to use when building the model.")
            .create();
    
    /**
     * Six choices, with labels equal to values except 'Log Ki', whose value is 'l'. The LOG_SCALE
     * default is the one entry getUnitsOption leaves out.
     */
    final StringSelectOption units = StringSelectOption.builder()
            .modelId("units")
            .optionSwitch("-u")
            .optionValue("M", "M")
            .optionValue("mM", "mM")
            .optionValue("uM", "uM")
            .optionValue("nM", "nM")
            .optionValue("Log Ki", "l")
            .optionValue(LOG_SCALE, LOG_SCALE)
            .defaultValue(LOG_SCALE)
            .label("Units for the input activity values log-transformations")
            .toolTip("Specify whether the input activity values require log-transforming, and give their units.")
            .create(); 
    
    /**
     * Ranges from 0 to 10 in steps of 0.1, with a default of 0.0; it is enabled and included only
     * for the disparity matrix.
     */
    final DoubleOption activityError = DoubleOption.builder()
            .modelId("activity_error")
            .optionSwitch("-e")
            .minValue(0)
            .maxValue(10)
            .defaultValue(0.0)
            .stepSize(0.1)
            .label("Average Error of Activity")
            .toolTip("Sets the average error of activity for the dataset.")
            .create();
    
    final BooleanOption recharge = BooleanOption.builder()
            .modelId("recharge")
            .optionSwitch("-C")
            .defaultValue(false)
            .label("Assign formal charges to moving molecules")
            .toolTip("<html>If set, protonation states for the molecules are set using Cresset's charging rules.<br>" +
                     "Acids will be deprotonated, primary amines protonated, etc.")
            .create();
    
    /**
     * Defaults to the processor count read once when the options object is built, e.g. 8 on an
     * eight-processor machine; the minimum is 1.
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
     * Five methods; only the default 'field' keeps localEngines and shapeWeight active.
     */
    final StringSelectOption method = StringSelectOption.builder()
            .modelId("method")
            .optionSwitch("-m")
            .optionValue(FIELD_METHOD, FIELD_METHOD)
            .optionValue("ECFP4", "ECFP4")
            .optionValue("ECFP6", "ECFP6")
            .optionValue("FCFP4", "FCFP4")
            .optionValue("FCFP6", "FCFP6")
            .defaultValue(FIELD_METHOD)
            .label("Similarity matrix method")
            .toolTip("<html>The method for finding the similarity between the molecules.<br>" +
                    "The 'field' uses Cresset's field similarity method. " +
                    "ECFP4, ECFP6, FCFP4, or FCFP6 can be used for 2-D similarity.</html>")
            .create();
    
    /**
     * Has no optionSwitch and is excluded in the constructor; getMatrixTypeOption derives its flag
     * instead. The similarity entry's label ends in a space, but its value does not.
     */
    final StringSelectOption matrixType = StringSelectOption.builder()
            .modelId("type")
            .optionValue(DISPARITY_MATRIX, DISPARITY_MATRIX)
            .optionValue(DISTANCE_MATRIX, DISTANCE_MATRIX)
            .optionValue("Similarity Matrix ", "Similarity Matrix")
            .defaultValue(DISPARITY_MATRIX)
            .label("Matrix Type")
            .toolTip("The type of matrix to output. " +
                     "The disparity matrix requires the input molecules to have activity data.")
            .create();
    
    /**
     * Limited to 0.0 to 1.0 in steps of 0.1 and active only with the field method.
     */
    final DoubleOption shapeWeight = DoubleOption.builder()
            .modelId("shape_weight")
            .optionSwitch("-s")
            .defaultValue(0.5)
            .minValue(0.0)
            .maxValue(1.0)
            .label("Shape weight")
            .toolTip("<html>The weight of the shape component of the scoring function.<br>" +
                     "Must be a number between 0 and 1. The default of 0.5 means a contribution of half shape and half fields.</html>")
            .stepSize(0.1)
            .create();
}
