/*
 * A node model that requires a stored selection string and then builds one output table from the
 * first input table plus that selection, through Util. The constructor gathers the settings models
 * of the input ports and the options into members once, and the save, validate and load methods
 * walk that same list in the same order. Reset empties the selection, after which configure
 * rejects the node until a selection is set again.
 */
package com.quaderex.spark.fragmentselector;

import com.quaderex.AbstractOption;
import com.quaderex.Port;
import com.quaderex.Util;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.knime.core.data.DataTableSpec;
import org.knime.core.node.BufferedDataContainer;
import org.knime.core.node.BufferedDataTable;
import org.knime.core.node.CanceledExecutionException;
import org.knime.core.node.ExecutionContext;
import org.knime.core.node.ExecutionMonitor;
import org.knime.core.node.InvalidSettingsException;
import org.knime.core.node.NodeModel;
import org.knime.core.node.NodeSettingsRO;
import org.knime.core.node.NodeSettingsWO;
import org.knime.core.node.defaultnodesettings.SettingsModel;

/**
 * This is the model implementation of the Spark Selector.
 */
final class SparkSelectorNodeModel extends NodeModel {
	
	private final SparkSelectorOptions opts;
	private final SparkSelectorPorts ports;
	private final List<SettingsModel> members = new ArrayList<SettingsModel>();
	
	
	public SparkSelectorNodeModel(SparkSelectorPorts ports, SparkSelectorOptions opts) {
		super(ports.inputTypes(), ports.outputTypes());
		this.ports = ports;
		this.opts = opts;
		
		// Collect the settings models of the ports and the options
		for (Port port : ports.inputs())
			members.add(port.model);
		for (AbstractOption<?> option : opts.all())
			members.add(option.model);
	}
	
	@Override
	protected DataTableSpec[] configure(DataTableSpec[] inSpecs) throws InvalidSettingsException {
		// For example, null, "" or " \n" all trim to length 0 and fail the check below.
		String value = opts.selectorStarterMolecule.model.getStringValue();
		
		// A selection must have been made before the node can run
		if (value == null || value.trim().length() == 0) {
			throw new InvalidSettingsException("The Spark selection wizard has not been run");
		}
		
		// Only index 0 is filled, with a spec that Util derives from the first input spec.
		DataTableSpec[] outTables = new DataTableSpec[ports.outputTypes().length];
		outTables[0] = Util.createSparkSelectorSpec(inSpecs[0]);
		
		return outTables;
	}

	@Override
	protected BufferedDataTable[] execute(BufferedDataTable[] inData, ExecutionContext exec) throws Exception {
		BufferedDataTable[] results = new BufferedDataTable[ports.inputTypes().length];
		
		// Missing input gives an array with a null table instead of an error.
		if (inData == null || inData.length == 0 || inData[0] == null) {
			return results;
		}

		// Setup the output and create a container which is used to store the output; an empty
		// input gives an empty table.
		DataTableSpec outSpec = Util.createSparkSelectorSpec(inData[0].getDataTableSpec());
		// The container must be closed before getTable is called, which is why close comes right
		// before it.
		BufferedDataContainer outContainer = exec.createDataContainer(outSpec);
		
		// The whole input array and the stored selection string are handed to Util, which fills
		// the container.
		if (inData[0].getRowCount() > 0)
			Util.populateContainerSparkSelector(opts.selectorStarterMolecule.model.getStringValue(), inData, outContainer);
		
		outContainer.close();
		results[0] = outContainer.getTable();
		
		return results;
	}

	/**
	 * The node keeps no internal state, so there is nothing to load here or to save below.
	 */
	@Override
	protected void loadInternals(File nodeInternDir, ExecutionMonitor exec) throws IOException, CanceledExecutionException { }

	@Override
	protected void saveInternals(File nodeInternDir, ExecutionMonitor exec) throws IOException, CanceledExecutionException { }

	@Override
	protected void saveSettingsTo(NodeSettingsWO settings) {
		for (SettingsModel settingsModel : members)
			settingsModel.saveSettingsTo(settings);
	}

	@Override
	protected void validateSettings(NodeSettingsRO settings) throws InvalidSettingsException {
		for (SettingsModel settingsModel : members)
			settingsModel.validateSettings(settings);
	}

	@Override
	protected void loadValidatedSettingsFrom(NodeSettingsRO settings) throws InvalidSettingsException {
		for (SettingsModel settingsModel : members)
			settingsModel.loadSettingsFrom(settings);
	}
	
	@Override
	protected void reset() {
		// This sets the stored value to empty, so the next configure throws until a selection is
		// loaded or entered again.
		opts.selectorStarterMolecule.model.setStringValue("");
	}
}
