/*
 * A yes/no command-line option. The builder creates a SettingsModelBoolean with its start value, a
 * checkbox labelled with the shared label, and a map of per-preset defaults. optionString hands
 * the switch and model to Util.booleanOption for formatting. presetChanged resets the model from
 * the map and throws if that preset was never given a value.
 */
package com.quaderex;

import java.util.HashMap;
import java.util.Map;

import org.knime.core.node.defaultnodesettings.DialogComponentBoolean;
import org.knime.core.node.defaultnodesettings.SettingsModelBoolean;

public final class BooleanOption extends AbstractOption<SettingsModelBoolean>  {

    /**
     * This is the builder's own map object, passed over as is in create(), so presets added to the
     * builder after create() also reach this option.
     */
    private final Map<Preset,Boolean> defaultValues;

    public static class Builder extends AbstractOption.Builder<BooleanOption,SettingsModelBoolean> {

        public BooleanOption.Builder optionSwitch(String optionSwitch) {
            this.superOptionSwitch(optionSwitch);
            return this;
        }

        public BooleanOption.Builder toolTip(String toolTip) {
            this.superToolTip(toolTip);
            return this;
        }

        public BooleanOption.Builder label(String label) {
            this.superLabel(label);
            return this;
        }

        private final Map<Preset,Boolean> defaultValues = new HashMap<>(4);
        private String modelId;
        /**
         * Sets only the model's initial value, and is false if never set; the per-preset values
         * apply only when presetChanged is called.
         */
        private boolean defaultValue;

        public BooleanOption.Builder setDefaultValue(Preset preset, boolean value) {
            this.defaultValues.put(preset, value);
            return this;
        }

        public BooleanOption.Builder modelId(String modelId) {
            this.modelId = modelId;
            return this;
        }

        public BooleanOption.Builder defaultValue(boolean value) {
            this.defaultValue = value;
            return this;
        }

        @Override
        public BooleanOption create() {
            // A modelId left unset stays null and becomes the model's settings key.
            final SettingsModelBoolean model = new SettingsModelBoolean(this.modelId, this.defaultValue);
            final DialogComponentBoolean dialogComponent = new DialogComponentBoolean(model, this.superLabel);
            dialogComponent.setToolTipText(this.superToolTip);
            return new BooleanOption(model, this.superOptionSwitch, dialogComponent, this.defaultValues);
        }
    }

    public BooleanOption(final SettingsModelBoolean model, final String optionSwitch, final DialogComponentBoolean dialogComponent, final Map<Preset,Boolean> defaultValues) {
        super(model, optionSwitch, dialogComponent);
        this.defaultValues = defaultValues;
    }

    @Override
    public String optionString() {
        return Util.booleanOption(optionSwitch, model);
    }

    @Override
    public void presetChanged(Preset newPreset) {
        // Overwrites whatever the user chose; for example, a preset mapped to true turns the
        // checkbox on whatever its current state.
        model.setBooleanValue(defaultValue(newPreset));
    }

    private boolean defaultValue(Preset preset) {
        if (defaultValues.containsKey(preset)) {
            return defaultValues.get(preset);
        }
        // The message names the option through toString, which neither this class nor
        // AbstractOption overrides.
        throw new IllegalArgumentException(
            new StringBuilder()
                .append("No default value defined for ").append(preset)
                .append(" for option ").append(toString())
                .toString()
        );
    }

    public static BooleanOption.Builder builder() {
        return new BooleanOption.Builder();
    }

}
