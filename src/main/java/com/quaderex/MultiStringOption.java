/*
 * Builds a free-text option edited in a multi-line text area. The Builder gathers the switch,
 * label, tool tip, settings key, area size, required flag and per-preset defaults, and create()
 * passes one string settings model to both the dialog component and the new option. optionString
 * turns the text into a single switch argument, and presetChanged replaces the text with the
 * default stored for the chosen preset.
 */
package com.quaderex;

import java.util.HashMap;
import java.util.Map;

import org.knime.core.node.defaultnodesettings.DialogComponentMultiLineString;
import org.knime.core.node.defaultnodesettings.SettingsModelString;

public final class MultiStringOption extends AbstractOption<SettingsModelString> {
	public static class Builder extends AbstractOption.Builder<MultiStringOption, SettingsModelString> {

		public MultiStringOption.Builder optionSwitch(String optionSwitch) {
			superOptionSwitch(optionSwitch);
			return this;
		}

		public MultiStringOption.Builder toolTip(String toolTip) {
			superToolTip(toolTip);
			return this;
		}

		public Builder label(String label) {
			superLabel(label);
			return this;
		}

		/**
		 * Passed by reference to the built option, so a setDefaultValue call after create() still
		 * changes that option's defaults.
		 */
		private final Map<Preset,String> defaultValues = new HashMap<>(4);
		private String modelId, defaultValue;
		public MultiStringOption.Builder setDefaultValue(final Preset preset, final String defaultValue) {
			defaultValues.put(preset, defaultValue);
			return this;
		}
		public MultiStringOption.Builder modelId(final String modelId) {
			this.modelId = modelId;
			return this;
		}
		public MultiStringOption.Builder defaultValue(final String defaultValue) {
			this.defaultValue = defaultValue;
			return this;
		}

		/**
		 * Passed to the dialog component along with columns and rows; unless they are changed, the
		 * field is not required and the text area is 50 columns wide and 10 rows high.
		 */
		private boolean required = false;
		public MultiStringOption.Builder required(final boolean required) {
			this.required = required;
			return this;
		}
		
		private int columns = 50;
		public MultiStringOption.Builder columns(final int columns) {
			this.columns = columns;
			return this;
		}

		private int rows = 10;
		public MultiStringOption.Builder rows(final int rows) {
			this.rows = rows;
			return this;
		}
		
		@Override
		public MultiStringOption create() {
			// SettingsModelString extends SettingsModel
			SettingsModelString model = new SettingsModelString(modelId, defaultValue);
			DialogComponentMultiLineString dialogComponent = new DialogComponentMultiLineString(model, superLabel, required, columns, rows);
			dialogComponent.setToolTipText(superToolTip);
			return new MultiStringOption(model, superOptionSwitch, dialogComponent, defaultValues);
		}
	}

	private final Map<Preset, String> defaultValues;

	public MultiStringOption(final SettingsModelString model, final String optionSwitch,
			final DialogComponentMultiLineString dialogComponent, final Map<Preset,String> defaultValues) {
		super(model, optionSwitch, dialogComponent);
		this.defaultValues = defaultValues;
	}

	@Override
	public String optionString() {
		// Each line of the text becomes one comma-separated value of the switch
		String text = model.getStringValue() != null ? model.getStringValue().trim() : "";
		// Empty text gives no switch at all rather than a switch with no argument.
		if (text.isEmpty()) return "";
		// Accepts Windows, Unix and old Mac line ends, and "\r\n" counts as one break. Blank lines
		// inside the text are kept, so "a\n\nb" becomes "a,,b".
		final String[] allConstraints = text.split("\\r?\\n|\\r");
		if (allConstraints.length == 0){
			return "";
		}
		StringBuilder builder = new StringBuilder();
		builder.append(optionSwitch).append(" ").append(allConstraints[0]);
		for (int i = 1; i != allConstraints.length; ++i){
			builder.append(",").append(allConstraints[i]);
		}
		builder.append(" ");
		return builder.toString();
	}

	@Override
	public void presetChanged(final Preset preset) {
		// Overwrites the text the user typed with the chosen preset's default.
		model.setStringValue(defaultValue(preset));
	}

	private String defaultValue(final Preset preset) {
		// Fails with an IllegalArgumentException naming the preset and the option when no default
		// was set for that preset.
		if (!defaultValues.containsKey(preset)){
			throw new IllegalArgumentException("No default value defined for " + preset + " for option " + this.toString());
		}
		return defaultValues.get(preset);
	}
	
	public static MultiStringOption.Builder builder() {
		return new MultiStringOption.Builder();
	}
}
