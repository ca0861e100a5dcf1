/*
 * Exposes a string settings model and a drop-down dialog component as a command-line option whose
 * entries map a shown name to the text placed after the switch. The builder keeps the names in
 * insertion order for the drop-down and keeps the name-to-value pairs in a map, and the option
 * holds that same map instance. A preset change sets the selection from a per-preset default
 * table. setOptionValues swaps in a new set of names, each standing for itself.
 */
package com.quaderex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.knime.core.node.defaultnodesettings.DialogComponentStringSelection;
import org.knime.core.node.defaultnodesettings.SettingsModelString;

public class StringSelectOption extends AbstractOption<SettingsModelString> {
    private final Map<Preset, String> defaultValues;
    private final Map<String, String> optionValues;

    public StringSelectOption(final SettingsModelString model, final String optionSwitch,
                                 final DialogComponentStringSelection dialogComponent,
                                 final Map<Preset, String> defaultValues,
                                 final Map<String, String> optionValues) {
        super(model, optionSwitch, dialogComponent);
        this.defaultValues = defaultValues;
        this.optionValues = optionValues;
    }

    @Override
    public String optionString() {
        // The selection is a shown name, so it is looked up to get the emitted value. With entry
        // Fast mapped to fast and switch -m, the result is "-m fast"; an entry mapped to "" emits
        // nothing.
        String value = optionValues.get(model.getStringValue());
        if (value.isEmpty()) {
            return "";
        }
        return String.format("%s %s", optionSwitch, value);
    }
    
    public void setOptionValues(Collection<String> newValues, String select) {
    	// Clearing first means only the new names stay valid, each mapped to itself, before the
    	// drop-down is refilled with the same names and the given selection.
    	optionValues.clear();
    	for (String s : newValues) {
    		optionValues.put(s, s);
    	}
		((DialogComponentStringSelection)dialogComponent).replaceListItems(newValues, select);
    }

    @Override
    public void presetChanged(Preset preset) {
        model.setStringValue(defaultValue(preset));
    }

    private String defaultValue(Preset preset) {
        // The check is on the presence of the key rather than on its value, so a preset mapped to
        // null yields null instead of the exception.
        if (!defaultValues.containsKey(preset)) {
            throw new IllegalArgumentException("No default value defined for " + preset + " for option " + toString());
        }
        return defaultValues.get(preset);
    }

	public static final class Builder extends AbstractOption.Builder<StringSelectOption, SettingsModelString> {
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

		private final Map<Preset, String> defaultValues = new HashMap<>(4);
		public Builder setDefaultValue(final Preset preset, final String defaultValue) {
			defaultValues.put(preset,  defaultValue);
			return this;
		}

		private String modelId;
		public Builder modelId(final String modelId) {
			this.modelId = modelId;
			return this;
		}

		private String defaultValue;
		public Builder defaultValue(String defaultValue) {
			this.defaultValue = defaultValue;
			return this;
		}

		private List<String> optionValuesList = new ArrayList<>();
		private Map<String, String> optionValues = new HashMap<>();
		public Builder optionValue(final String name, final String value) {
			optionValuesList.add(name);
			optionValues.put(name, value);
			return this;
		}

		@Override
		public StringSelectOption create() {
			final SettingsModelString model = new SettingsModelString(modelId, defaultValue);
			final DialogComponentStringSelection dialogComponent = new DialogComponentStringSelection(model, superLabel, optionValuesList);
			dialogComponent.setToolTipText(superToolTip);

			return new StringSelectOption(model, superOptionSwitch, dialogComponent, defaultValues, optionValues);
		}
	}

	public static Builder builder() {
		return new Builder();
	}
}
