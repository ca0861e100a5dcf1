/*
 * Builds the node's dialog: a Basic tab with groups for ports, output, activity and configuration
 * options, and an Advance tab for engines. When the input table spec is known, the activity
 * drop-down is refilled with a single-space entry followed by every column name, keeping the
 * stored selection.
 */
package com.quaderex.aminer;

import com.quaderex.NodeDialog;

import java.util.ArrayList;
import java.util.List;

import org.knime.core.data.DataTableSpec;
import org.knime.core.node.InvalidSettingsException;
import org.knime.core.node.NodeSettingsRO;
import org.knime.core.node.NotConfigurableException;

final class AMinerDialog extends NodeDialog {
	private final AMinerOptions opt = new AMinerOptions();
    AMinerDialog() {
		final AMinerPorts ports = new AMinerPorts();

        setDefaultTabTitle("Basic");

        createNewGroup("Ports");
        addPorts(ports);

        createNewGroup("Output");
        addOption(opt.method);
        addOption(opt.matrixType);

        createNewGroup("Activity");
        addOption(opt.activity);
        addOption(opt.units);
        addOption(opt.activityError);
        
        createNewGroup("Configuration");
        addOption(opt.recharge);
        addOption(opt.shapeWeight);
        

        createNewTab("Advance");

        createNewGroup("Engines");
        addOption(opt.localEngines);
	}

	@Override
	public void loadAdditionalSettingsFrom(NodeSettingsRO settings, DataTableSpec[] specs) throws NotConfigurableException {		
		if (specs[0] != null) {
			String[] columnNames = specs[0].getColumnNames();
			List<String> columnNamesList= new ArrayList<>();
			columnNamesList.add(" ");
			for (String name: columnNames) {
				columnNamesList.add(name);
			}
			try {
				// A missing activity key in the stored settings becomes a
				// NotConfigurableException, so the dialog cannot be opened with these settings.
				opt.activity.setOptionValues(columnNamesList, settings.getString(opt.activity.model.getKey()));
			} catch (InvalidSettingsException e) {
				throw new NotConfigurableException(e.getMessage());
			}
		}
	}
}
