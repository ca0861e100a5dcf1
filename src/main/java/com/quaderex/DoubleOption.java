package com.quaderex;

import java.util.HashMap;
import java.util.Map;

import org.knime.core.node.defaultnodesettings.DialogComponentNumber;
import org.knime.core.node.defaultnodesettings.SettingsModelDoubleBounded;

/**
 * A numeric option backed by a bounded double model. The builder creates a
 * SettingsModelDoubleBounded with a start value and limits, a DialogComponentNumber with a step
 * size, and a map of per-preset defaults. optionString hands the switch and model to
 * Util.doubleOption. presetChanged sets the model from the map and throws if that preset has no
 * entry.
 */
public final class DoubleOption extends AbstractOption<SettingsModelDoubleBounded>  {

    private final Map<Preset,Double> defaultValues;

    public static class Builder extends AbstractOption.Builder<DoubleOption,SettingsModelDoubleBounded> {

        public DoubleOption.Builder optionSwitch(String optionSwitch) {
            this.superOptionSwitch(optionSwitch);
            return this;
        }

        public DoubleOption.Builder toolTip(String toolTip) {
            this.superToolTip(toolTip);
            return this;
        }

        public DoubleOption.Builder label(String label) {
            this.superLabel(label);
            return this;
        }

        /**
         * This is the same map object the built option keeps, so presets added to the builder
         * after create() also reach the option.
         */
        private final Map<Preset,Double> defaultValues = new HashMap<>(4);
        private String modelId;
        /**
         * Start value, minimum, maximum and step size are all 0.0 when their setters are not
         * called, which gives a range of 0.0 to 0.0.
         */
        private double defaultValue;
        private double minValue;
        private double maxValue;
        private double stepSize;

        public DoubleOption.Builder setDefaultValue(Preset preset, double value) {
            this.defaultValues.put(preset, value);
            return this;
        }

        public DoubleOption.Builder stepSize(double stepSize) {
            this.stepSize = stepSize;
            return this;
        }

        public DoubleOption.Builder modelId(String modelId) {
            this.modelId = modelId;
            return this;
        }

        public DoubleOption.Builder defaultValue(double value) {
            this.defaultValue = value;
            return this;
        }

        public DoubleOption.Builder minValue(double value) {
            this.minValue = value;
            return this;
        }

        public DoubleOption.Builder maxValue(double value) {
            this.maxValue = value;
            return this;
        }

        @Override
        public DoubleOption create() {
            // The limits are fixed here; the dialog and presetChanged write through this bounded
            // model.
            final SettingsModelDoubleBounded model = new SettingsModelDoubleBounded(modelId, defaultValue, minValue, maxValue);
            final DialogComponentNumber dialogComponent = new DialogComponentNumber(model, superLabel, stepSize);
            dialogComponent.setToolTipText(this.superToolTip);
            return new DoubleOption(model, superOptionSwitch, dialogComponent, this.defaultValues);
        }
    }

    public DoubleOption(final SettingsModelDoubleBounded model, final String optionSwitch, final DialogComponentNumber dialogComponent, final Map<Preset,Double> defaultValues) {
        super(model, optionSwitch, dialogComponent);
        this.defaultValues = defaultValues;
    }

    @Override
    public String optionString() {
        return Util.doubleOption(optionSwitch, model);
    }

    @Override
    public void presetChanged(Preset newPreset) {
        // The preset value is written through the bounded model, which rejects values outside the
        // minimum and maximum.
        model.setDoubleValue(defaultValue(newPreset));
    }

    private double defaultValue(Preset preset) {
        // containsKey is checked first, so a missing preset leads to the exception below rather
        // than unboxing a null.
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

    public static DoubleOption.Builder builder() {
        return new DoubleOption.Builder();
    }

}
