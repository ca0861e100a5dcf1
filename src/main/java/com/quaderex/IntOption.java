/*
 * Builds an integer option whose value is kept within a range. The Builder gathers the switch,
 * label, tool tip, settings key, range, step size and per-preset defaults, and create() passes one
 * bounded integer settings model to both a number dialog component and the new option, so edits in
 * the dialog and preset changes act on the same value. optionString hands the switch and that
 * model to Util.intOption. presetChanged overwrites the model with the default stored for the
 * chosen preset.
 */
package com.quaderex;

import java.util.HashMap;
import java.util.Map;

import org.knime.core.node.defaultnodesettings.DialogComponentNumber;
import org.knime.core.node.defaultnodesettings.SettingsModelIntegerBounded;

public final class IntOption extends AbstractOption<SettingsModelIntegerBounded> {
	public static class Builder extends AbstractOption.Builder<IntOption, SettingsModelIntegerBounded> {
		public static IntOption.Builder builder() {
			return new IntOption.Builder();
		}
		public IntOption.Builder optionSwitch(final String optionSwitch) {
			superOptionSwitch(optionSwitch);
			return this;
		}
		public Builder toolTip(final String toolTip) {
			superToolTip(toolTip);
			return this;
		}
		public Builder label(final String label) {
			superLabel(label);
			return this;
		}
		/**
		 * Filled by setDefaultValue and passed by reference to the option made by create(), so any
		 * later setDefaultValue call on the same builder also changes that option's defaults.
		 */
		private final Map<Preset, Integer> defaultValues = new HashMap<>(4);
		/**
		 * Each numeric field that is never set stays 0 when create() builds the model and dialog.
		 */
		private int stepSize;
		private String modelId;
		private int defaultValue;
		private int minValue;
		private int maxValue;
		/**
		 * Differs from defaultValue(int): that value only seeds the model when create() runs,
		 * while the per-preset values here are applied later by presetChanged.
		 */
		public IntOption.Builder setDefaultValue(final Preset preset, final int defaultValue) {
			defaultValues.put(preset, defaultValue);
			return this;
		}
		public IntOption.Builder stepSize(final int stepSize) {
			this.stepSize = stepSize;
			return this;
		}
		public IntOption.Builder modelId(final String modelId) {
			this.modelId = modelId;
			return this;
		}
		public IntOption.Builder defaultValue(final int defaultValue) {
			this.defaultValue = defaultValue;
			return this;
		}
		public IntOption.Builder minValue(final int minValue) {
			this.minValue = minValue;
			return this;
		}
		public IntOption.Builder maxValue(final int maxValue) {
			this.maxValue = maxValue;
			return this;
		}
		@Override
		public IntOption create() {
			SettingsModelIntegerBounded model = new SettingsModelIntegerBounded(modelId, defaultValue, minValue, maxValue);
			DialogComponentNumber dialogComponent = new DialogComponentNumber(model, superLabel, stepSize);
			dialogComponent.setToolTipText(superToolTip);
			return new IntOption(model, superOptionSwitch, dialogComponent, defaultValues);
		}
	}
	public static IntOption.Builder builder() {
		return new IntOption.Builder();
	}
	
	private final Map<Preset, Integer> defaultValues;
	
	/**
	 * An integer option with a bounded value and per-preset defaults.
	 * @param model
	 * @param optionSwitch
	 * @param dialogComponent
	 * @param defaultValues
	 */
	public IntOption(final SettingsModelIntegerBounded model, final String optionSwitch,
			final DialogComponentNumber dialogComponent, Map<Preset, Integer> defaultValues) {
		super(model, optionSwitch, dialogComponent);
		this.defaultValues = defaultValues;
	}

	@Override
	public String optionString() {
		return Util.intOption(optionSwitch, model);
	}

	/**
	 * Checks the key first, so a preset with no default fails with an IllegalArgumentException
	 * naming the preset and the option, not with a NullPointerException from unboxing the absent
	 * Integer.
	 */
	private int defaultValue(final Preset preset) {
		if (!defaultValues.containsKey(preset)){
			throw new IllegalArgumentException("No default value defined for " + preset + " for option " + this.toString());
		}
		return defaultValues.get(preset);
	}
	@Override
	public void presetChanged(final Preset preset) {
		// Replaces whatever value the user had entered.
		model.setIntValue(defaultValue(preset));
	}
}
