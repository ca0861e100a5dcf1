/*
 * Pairs a KNIME settings model with the dialog component that edits it and with the switch text
 * that puts its value on a command line. Subclasses supply how the value is formatted and how it
 * reacts to a preset. Subclass builders gather the switch, tooltip and label through the shared
 * setters before create() builds the option.
 */
package com.quaderex;

import org.knime.core.node.defaultnodesettings.DialogComponent;
import org.knime.core.node.defaultnodesettings.SettingsModel;

public abstract class AbstractOption<T extends SettingsModel>  {

    public final T model;
    public final DialogComponent dialogComponent;
    protected final String optionSwitch;
    /**
     * Starts as true in the constructor; CommandLineOptions.createOptionString skips any option
     * where this is false.
     */
    private boolean includeOnCommandLine;

    public abstract static class Builder<T extends AbstractOption<U>, U extends SettingsModel> {

        /**
         * Switch and label default to an empty string, while the tooltip below defaults to null.
         */
        protected String superOptionSwitch = "";

        public abstract AbstractOption<U> create();

        public Builder<T, U> superOptionSwitch(String optionSwitch) {
            this.superOptionSwitch = optionSwitch;
            return this;
        }

        protected String superToolTip = null;

        public Builder<T, U> superToolTip(String toolTip) {
            this.superToolTip = toolTip;
            return this;
        }

        protected String superLabel = "";

        public Builder<T, U> superLabel(String label) {
            this.superLabel = label;
            return this;
        }
    }

    public AbstractOption(final T model, final String optionSwitch, final DialogComponent dialogComponent) {
        this.model = model;
        this.dialogComponent = dialogComponent;
        this.optionSwitch = optionSwitch;
        this.includeOnCommandLine = true;
    }

    public abstract String optionString();

    public abstract void presetChanged(Preset newPreset);

    public void setIncludeOnCommandLine(boolean value) {
        includeOnCommandLine = value;
    }

    public boolean includeOnCommandLine() {
        return includeOnCommandLine;
    }

    public String getOptionSwitch() {
        return optionSwitch;
    }

}
