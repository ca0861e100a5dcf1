/*
 * Builds the node's settings dialog from one FBuildOptions instance, placing the ports and every
 * option into groups under the Basic, Output and Advance tabs. Each addOption call follows the
 * group and tab calls made before it, which decide where the option appears. When settings load,
 * the activity option's choice list is rebuilt from the first input table's column names, with a
 * blank entry first and the saved column selected.
 */
package com.quaderex.fbuild;

import com.quaderex.NodeDialog;

import java.util.ArrayList;
import java.util.List;

import org.knime.core.data.DataTableSpec;
import org.knime.core.node.InvalidSettingsException;
import org.knime.core.node.NodeSettingsRO;
import org.knime.core.node.NotConfigurableException;

final class FBuildDialog extends NodeDialog {
	/**
	 * Kept as a field so loadAdditionalSettingsFrom can refill the activity choices after
	 * construction.
	 */
	private final FBuildOptions opt;
	
	FBuildDialog() {
		opt = new FBuildOptions();
		FBuildPorts ports = new FBuildPorts();
		
		setDefaultTabTitle("Basic");
		createNewGroup("Ports");
		addPorts(ports);
		createNewGroup("Activity");
		addOption(opt.activity);
		addOption(opt.units);
		createNewGroup("Configuration");
        addOption(opt.recharge);
        addOption(opt.scrambles);
        createNewGroup("Partition");
        addOption(opt.partition);
        addOption(opt.partitionSize);
        
        createNewTab("Output");
        createNewGroup("Output");
        addOption(opt.includeModelDataFlag);
        addOption(opt.forgeProjectOutput);
        
        createNewTab("Advance");
        createNewGroup("Weight molecules by similarity");
        addOption(opt.weightBySimilarityFlag);
        addOption(opt.weightMode);
        addOption(opt.weightBySimilarityMin);
        addOption(opt.weightBySimilarityMax);
        createNewGroup("Fields to use for the QSAR calculation");
        addOption(opt.electrostatic);
        addOption(opt.volume);
        createNewGroup("Cross-validation");
        addOption(opt.crossValidationType);
        addOption(opt.validationDataSize);
        addOption(opt.repeats);
        createNewGroup("Engines");
        addOption(opt.localEngines);        
	}

	@Override
	public void loadAdditionalSettingsFrom(NodeSettingsRO settings, DataTableSpec[] specs) throws NotConfigurableException {
		// With no spec on the first port there are no column names to offer, so the activity list
		// is left unchanged.
		if (specs[0] == null) {
			return;
		}
		String[] columnNames = specs[0].getColumnNames();
		List<String> columnNamesList = new ArrayList<String>();
		// The leading " " entry gives a blank choice; it trims to an empty name, which the node
		// model's validation rejects.
		columnNamesList.add(" ");
		for (String s : columnNames) {
			columnNamesList.add(s);
		}
		try {
			// A missing activity key raises InvalidSettingsException, which is rethrown as
			// NotConfigurableException so the dialog does not open.
			opt.activity.setOptionValues(columnNamesList, settings.getString(opt.activity.model.getKey()));
		}
		catch (InvalidSettingsException e) {
			throw new NotConfigurableException(e.getMessage());
		}
	}
}
