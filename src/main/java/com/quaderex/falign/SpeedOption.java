/*
 * Holds a speed choice as a string settings model shown in a dropdown, and turns the chosen string
 * into a Preset and a command-line switch. The Builder gathers the model id, default value, label,
 * tooltip and choice list, and create() builds the model and dialog component from them.
 * selectedPreset matches the stored string case-sensitively against the three constants and falls
 * back to NORMAL for anything else. optionString maps QUICK to "-q", EXHAUSTIVE to "-e" and
 * everything else to an empty switch. presetChanged does nothing, so a preset change never alters
 * the selection.
 */
package com.quaderex.falign;

import com.quaderex.AbstractOption;
import com.quaderex.Preset;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.knime.core.node.defaultnodesettings.DialogComponentStringSelection;
import org.knime.core.node.defaultnodesettings.SettingsModelString;

public final class SpeedOption extends AbstractOption<SettingsModelString> {
	
	public final static String SPEED_QUICK = "Quick";
	public final static String SPEED_NORMAL = "Normal";
	public final static String SPEED_EXHAUSTIVE = "Exhaustive";
	
	public static class Builder extends AbstractOption.Builder<SpeedOption, SettingsModelString> {
		private String modelId;
		private String defaultValue;

		public Builder toolTip(String toolTip) {
			superToolTip(toolTip);
			return this;
		}

		public Builder label(String label) {
			superLabel(label);
			return this;
		}

		public Builder modelId(String modelId) {
			this.modelId = modelId;
			return this;
		}

		public Builder defaultValue(String defaultValue) {
			this.defaultValue = defaultValue;
			return this;
		}

		/**
		 * Only the dropdown entries come from this list; a custom entry set through options() that
		 * is not one of the three constants maps to Preset.NORMAL in selectedPreset.
		 */
		private List<String> speedList = Arrays.asList(SPEED_QUICK, SPEED_NORMAL, SPEED_EXHAUSTIVE);

		public Builder options(String... options) {
			speedList = Arrays.asList(options);
			return this;
		}
		
		@Override
		public SpeedOption create() {
			SettingsModelString model = new SettingsModelString(modelId, defaultValue);
			DialogComponentStringSelection dialogComponent= new DialogComponentStringSelection(model, superLabel, speedList);
			dialogComponent.setToolTipText(superToolTip);
			return new SpeedOption(model, superOptionSwitch, dialogComponent, new HashMap<Preset,String>(0));
		}
	}
	
	public SpeedOption(SettingsModelString model, String optionSwitch, DialogComponentStringSelection dialogComponent, Map<Preset,String> defaultValues) {
		super(model, optionSwitch, dialogComponent);
	}
	
	/**
	 * Example: "Exhaustive" gives EXHAUSTIVE, while "quick" or "Slow" match no constant and keep
	 * the NORMAL default, so optionString returns "".
	 */
	public Preset selectedPreset() {
		Preset preset = Preset.NORMAL;
		String speedValue = model.getStringValue();
		if (speedValue.equals(SpeedOption.SPEED_NORMAL)) {
			preset = Preset.NORMAL;
		}
		else if (speedValue.equals(SpeedOption.SPEED_QUICK)) {
			preset = Preset.QUICK;
		}
		else if (speedValue.equals(SpeedOption.SPEED_EXHAUSTIVE)) {
			preset = Preset.EXHAUSTIVE;
		}
		return preset;
	}
	
	@Override
	public String optionString() {
		Preset preset = selectedPreset();
		if (preset == Preset.QUICK) {
			return "-q";
		}
		else if (preset == Preset.EXHAUSTIVE) {
			return "-e";
		}
		else {
			return "";
		}
	}
	
	@Override
	public void presetChanged(Preset preset) {
		
	}
	
	public static Builder builder() {
		return new Builder();
	}

}
