/*
 * Declares four command-line options and links two of them. The components count (-n) is enabled
 * and sent only while the automatic-components flag is off. The flag itself never reaches the
 * command line, and includeModelDataFlag has no switch; the node model reads it directly. A change
 * listener applies the link on every toggle, and the constructor applies it once at the start.
 */
package com.quaderex.fscore;

import com.quaderex.BooleanOption;
import com.quaderex.CommandLineOptions;
import com.quaderex.IntOption;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class FScoreOptions extends CommandLineOptions {

	FScoreOptions() {
		// Field initialisers have already run by this point, so every option registered here is
		// non-null.
		registerOptions();
		componentsFlag.setIncludeOnCommandLine(false);
		componentsFlag.model.addChangeListener(new ChangeListener() {
			
			@Override
			public void stateChanged(ChangeEvent event) {
				updateComponentSettings();
			}
		});
		// Initial sync. Since componentsFlag defaults to true, components starts disabled and is
		// left off the command line.
		updateComponentSettings();
	}

	private void updateComponentSettings() {
		// Example: unticking the flag includes components on the command line and enables its
		// field.
		components.setIncludeOnCommandLine(!componentsFlag.model.getBooleanValue());
		components.model.setEnabled(!componentsFlag.model.getBooleanValue());
	}
	
	@Override
	public void registerOptions() {
		register(recharge);
		register(components);
		register(componentsFlag);
		
		register(includeModelDataFlag);
	}

	final BooleanOption recharge = BooleanOption.builder()
			.modelId("recharge")
			.optionSwitch("-C")
			.defaultValue(false)
			.label("Assign formal charges to moving molecules")
			.toolTip("If enabled, protonation states for the moving molecules are set using Cresset's charging rules. Acids will be deprotonated, primary amines protonated, etc.")
			.create();

	final BooleanOption componentsFlag = BooleanOption.builder()
			.modelId("components_flag")
			.defaultValue(true)
			.label("Automatic calculate number of PLS components")
			.toolTip("If set, then the optimal number of components as determined by Forge or the Forge build node will be used.")
			.create();

	/**
	 * Accepts 1 up to Integer.MAX_VALUE in steps of 1, with a default of 3.
	 */
	final IntOption components = IntOption.builder()
			.modelId("components")
			.optionSwitch("-n")
			.defaultValue(3)
			.minValue(1)
			.maxValue(Integer.MAX_VALUE)
			.label("Number of PLS components when fitting compounds to the model")
			.toolTip("<html>Manually set the number of PLS components to use when fitting compounds to the model.<br>"
					+ "The q^2/r^2 information for this setting can be viewed by using a Torch/Forge Viewer node with the forge project input.<html>")
			.stepSize(1)
			.create();

	final BooleanOption includeModelDataFlag = BooleanOption.builder()
			.modelId("include_model_data")
			.defaultValue(false)
			.label("Add columns for QSAR descriptors")
			.toolTip("<html>If checked then additional columns are added to the output which include the QSAR descriptors.<br>"
					+ "Note that with this option turned on successor nodes cannot be configured until this node is executed.</html>")
			.create();
}
