/*
 * A three-way Yes/No/Optional dropdown option that turns the choice into a signed switch: "+" plus
 * the switch, "-" plus the switch, or an empty string. Its Builder gathers the switch, label,
 * tooltip, model id and default, then builds the settings model and dropdown in create().
 */
package com.quaderex.spark.databasesearch;

import com.quaderex.AbstractOption;
import com.quaderex.StringSelectOption;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.knime.core.node.defaultnodesettings.DialogComponentStringSelection;
import org.knime.core.node.defaultnodesettings.SettingsModelString;

final class SparkFilterSelectOption extends StringSelectOption {

	public static final String YES = "Yes", NO = "No", OPTIONAL = "Optional";
	
	static final class Builder extends AbstractOption.Builder<SparkFilterSelectOption, SettingsModelString> {
		
		private String modelId;

		Builder option(String option) {
			superOptionSwitch(option);
			return this;
		}

		Builder toolTip(String toolTip) {
			superToolTip(toolTip);
			return this;
		}

		Builder label(String label) {
			superLabel(label);
			return this;
		}

		Builder modelId(String modelId) {
			this.modelId = modelId;
			return this;
		}

		/**
		 * New filters start at Optional unless defaultValue is called.
		 */
		private String defaultValue = OPTIONAL;
		Builder defaultValue(String defaultValue) {
			this.defaultValue = defaultValue;
			return this;
		}

		private List<String> optionValuesList = new ArrayList<>();
		private Map<String,String> optionValues = new HashMap<>();

		/**
		 * Keeps display order in the list and the name-to-value pairs in the map.
		 */
		private void optionValue(String name, String value) {
			optionValuesList.add(name);
			optionValues.put(name, value);
		}

		@Override
		public SparkFilterSelectOption create() {
			// Fixes the dropdown order as Optional, Yes, No, each mapping to itself.
			optionValue(OPTIONAL, OPTIONAL);
			optionValue(YES, YES);
			optionValue(NO, NO);
			SettingsModelString model = new SettingsModelString(modelId, defaultValue);
			DialogComponentStringSelection dialogComponent = new DialogComponentStringSelection(model, superLabel, optionValuesList);
			dialogComponent.setToolTipText(superToolTip);

			return new SparkFilterSelectOption(model, superOptionSwitch, dialogComponent, optionValues);
		}
	}

	public SparkFilterSelectOption(SettingsModelString model, String optionSwitch, DialogComponentStringSelection dialogComponent, Map<String, String> optionValues) {
		super(model, optionSwitch, dialogComponent, new HashMap<>(), optionValues);
		// The base inclusion flag is switched off; optionString alone produces this option's text.
		setIncludeOnCommandLine(false);
	}

	@Override
	public String optionString() {
		// For example, with switch "r": Yes gives "+r", No gives "-r", and Optional or any other
		// value gives "".
		String value = model.getStringValue();
		String options = "";

		if(value.equals(YES)) {
			options = "+" + optionSwitch;
		} else if(value.equals(NO)) {
			options = "-" + optionSwitch;
		}
		return options;
	}

	static Builder filterBuilder() {
		return new Builder();
	}
}
