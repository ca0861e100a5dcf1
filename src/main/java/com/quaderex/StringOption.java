/*
 * Exposes a string settings model and its text field as a command-line option. The builder creates
 * both from a key, default text and optional width, and optionString turns the entered text into
 * the switch plus the value, or into nothing when the text is blank.
 */
package com.quaderex;

import org.knime.core.node.defaultnodesettings.DialogComponentString;
import org.knime.core.node.defaultnodesettings.SettingsModelString;

public final class StringOption extends AbstractOption<SettingsModelString> {
	public StringOption(final SettingsModelString model, final String optionSwitch, final DialogComponentString dialogComponent) {
		super(model, optionSwitch, dialogComponent);
	}

	public String optionString() {
		// Null, empty or whitespace-only text drops the switch as well, so the option adds no
		// argument at all.
		if (model.getStringValue() == null || model.getStringValue().trim().equals("")) {
			return "";
		} else {
			// Trimming strips outer whitespace, so an empty switch with value "abc" gives "abc"
			// rather than " abc".
			return (optionSwitch + ' ' +  model.getStringValue()).trim();
		}
	}

	public void presetChanged(final Preset preset) {}

	public static Builder builder() {
		return new Builder();
	}

	public static final class Builder extends AbstractOption.Builder<StringOption, SettingsModelString> {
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

		private String modelId;
		public Builder modelId(final String modelId) {
			this.modelId = modelId;
			return this;
		}

		private String defaultValue = "";
		public Builder defaultValue(String defaultValue) {
			this.defaultValue = defaultValue;
			return this;
		}

		/**
		 * -1 marks an unset width; any value from 0 up selects the constructor that takes a width.
		 */
		private int compWidth = -1;
		public Builder charactersToDisplay(final int compWidth) {
			this.compWidth = compWidth;
			return this;
		}

		@Override
		public StringOption create() {
			final SettingsModelString model = new SettingsModelString(modelId, defaultValue);
			final DialogComponentString dialogComponent;
			if (compWidth >= 0) {
				dialogComponent = new DialogComponentString(model, superLabel, false, compWidth);
			} else {
				dialogComponent = new DialogComponentString(model, superLabel);
			}
			dialogComponent.setToolTipText(superToolTip);

			return new StringOption(model, superOptionSwitch, dialogComponent);
		}
	}
}
