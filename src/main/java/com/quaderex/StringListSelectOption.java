/*
 * Exposes a string-array settings model and its list dialog component as one command-line option,
 * whose text is the switch followed by the selected values joined with commas. The builder gathers
 * the label, tooltip, model key and list items, and create wires the model, dialog component and
 * option together, passing the same list instance to the dialog component and to the option.
 * setOptionValue clears and refills that list, then replaces the dialog's items and selection.
 * Presets leave the option unchanged.
 */
package com.quaderex;

import java.util.ArrayList;
import java.util.List;

import org.knime.core.node.defaultnodesettings.DialogComponentStringListSelection;
import org.knime.core.node.defaultnodesettings.SettingsModelStringArray;

public final class StringListSelectOption extends AbstractOption<SettingsModelStringArray> {
	private final List<String> optionValues;

	public StringListSelectOption(final SettingsModelStringArray model, final String optionSwitch, final DialogComponentStringListSelection dialogComponent, final List<String> optionValues) {
		super(model, optionSwitch, dialogComponent);
		this.optionValues = optionValues;
	}

	@Override
	public String optionString() {
		// The switch is always emitted. With switch -x and selection {a, b} the result is "-x
		// a,b". With nothing selected, join returns "" and the result is "-x " with a trailing
		// space.
		return optionSwitch + ' ' + join(model.getStringArrayValue(), ",");
	}
	
	/**
	 * Appends the delimiter after every element and then cuts the last one off, so {a, b} gives
	 * "a,b," and then "a,b". A null or empty array returns "" before the delete can run on an
	 * empty builder.
	 */
	static String join(final String[] s, final String delimiter) {
		if (s == null || s.length == 0) {
			return "";
		}
		final StringBuilder builder = new StringBuilder();
		for (final String element : s) {
			builder.append(element);
			builder.append(delimiter);
		}
		builder.delete(builder.length()-delimiter.length(), builder.length());
		return builder.toString();
	}

	@Override
	public void presetChanged(final Preset preset) {}

	public void setOptionValue(List<String> value, String...select) {
		optionValues.clear();
		optionValues.addAll(value);
		((DialogComponentStringListSelection)dialogComponent).replaceListItems(optionValues, select);
	}
	
	public static Builder builder() {
		return new Builder();
	}

	public static final class Builder extends AbstractOption.Builder<StringListSelectOption, SettingsModelStringArray> {
		public Builder optionSwitch(final String optionSwitch) {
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

		private final List<String> defaultValues = new ArrayList<>();
		public Builder setDefaultValue(final Preset preset, final String defaultValue) {
			defaultValues.add(defaultValue);
			return this;
		}

		private String modelId;
		public Builder modelId(final String modelId) {
			this.modelId = modelId;
			return this;
		}

		private List<String> optionValues = new ArrayList<>();
		public Builder optionValue(final String value) {
			optionValues.add(value);
			return this;
		}

		@Override
		public StringListSelectOption create() {
			// The model starts with a null array, so until the user selects something optionString
			// yields only the switch and a space.
			final SettingsModelStringArray model = new SettingsModelStringArray(modelId, null);
			final DialogComponentStringListSelection dialogComponent = new DialogComponentStringListSelection(model, superLabel, optionValues, false, 10);
			dialogComponent.setToolTipText(superToolTip);
			dialogComponent.setSizeComponents(600,0);

			return new StringListSelectOption(model, superOptionSwitch, dialogComponent, optionValues);
		}
	}
}
