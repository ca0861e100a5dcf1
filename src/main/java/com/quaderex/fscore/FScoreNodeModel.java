/*
 * Runs an external scoring executable with the molecule table from input 0 and a project from
 * input 1, then builds one output table from the tool's results. createAdditionalOptionString and
 * createArgsString build the command line, and populateOutputTableForPorts turns the output into
 * the result table. When the model-data option is on, the samples CSV path stored in samplesFile
 * links these steps. createAdditionalOptionString must therefore run before
 * populateOutputTableForPorts, which reads that file and then clears the field.
 */
package com.quaderex.fscore;

import com.quaderex.CommandLineNodeModel;
import com.quaderex.EditableTableData;
import com.quaderex.Port;
import com.quaderex.Util;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.knime.base.node.io.filereader.InterruptedExecutionException;
import org.knime.chem.base.util.MolSyntaxException;
import org.knime.core.data.DataTableSpec;
import org.knime.core.data.def.DoubleCell;
import org.knime.core.data.def.IntCell;
import org.knime.core.data.def.StringCell;
import org.knime.core.node.BufferedDataTable;
import org.knime.core.node.CanceledExecutionException;
import org.knime.core.node.ExecutionContext;
import org.knime.core.node.InvalidSettingsException;

final class FScoreNodeModel extends CommandLineNodeModel<FScorePorts, FScoreOptions> { 

	/**
	 * Set by createAdditionalOptionString, read when model data is joined, and reset to null once
	 * the output table is built.
	 */
	private File samplesFile = null;
	
	FScoreNodeModel() {
		super(new FScorePorts(), new FScoreOptions());
	}

	@Override
	public void addTags() {
		addTag("Conformer", IntCell.TYPE);
		addTag("Isomer", IntCell.TYPE);
		addTag("Dist to model", StringCell.TYPE);
		addTag("Similarity", DoubleCell.TYPE);
		addTag("Predicted_Activity", DoubleCell.TYPE);
		addTag("MW", DoubleCell.TYPE);
	}	

	@Override
	public List<String[]> linuxPath() {
		return Collections.singletonList(new String[] { "Forge", "bin", "fscore" });
	}
	
	@Override
	public List<String[]> windowsPath() {
		return Collections.singletonList(new String[] { "Forge", "fscore.exe" });
	}

	@Override
	public String environmentVariableForBinary() {
		return "CRESSET_FORGESCORE_EXE";
	}

	@Override
	public String prefix() {
		return "fscore";
	}

        @Override
        public List<String> createAdditionalOptionString(BufferedDataTable[] inData) throws IOException, CanceledExecutionException {
                // A new temp CSV is made on every run, and its sanitised absolute path follows the
                // -x switch.
                samplesFile = Util.createTempFile("samples", "csv");
                return Collections.singletonList("-x "+Util.sanitiseArgument(samplesFile.getAbsolutePath()));
        }
        
	@Override
	public List<String> createArgsString(BufferedDataTable[] inData, ExecutionContext exec) throws CanceledExecutionException, IOException {

		List<String> args = new ArrayList<>();
		
		// The project from the second input is written to its own temp file, and that path is the
		// first positional argument.
		File forgeProject = Util.createTempFile("ForgeProject", "fqj");
		Util.writeForgeProject(inData[1], forgeProject);
		args.add(Util.sanitiseArgument(forgeProject.getAbsolutePath()));
		// The second positional argument is the string that writeTable returns for the molecules
		// of input port 0.
		args.add(Util.writeTable(getPorts().input(0), inData[0]));

		return args;
	}

	@Override
	protected void populateOutputTableForPorts(BufferedDataTable[] inData, ExecutionContext exec, Port[] ports, String outputName, String errName, BufferedDataTable[] outputTables) throws IOException, MolSyntaxException, InterruptedExecutionException, CanceledExecutionException 
	{
		// Wraps the input rows so that their columns can be carried into the tool's output table.
		EditableTableData additionalData = new EditableTableData(inData[0], EditableTableData.UniqueRowNames.USE_UNIQUE_ROW_NAMES);
		EditableTableData sdfFile = new EditableTableData(
				createOutputTables(exec, Util.getMainColumnName(getPorts().input(0)), outputName, additionalData), EditableTableData.UniqueRowNames.USE_DATA_TABLE_ROW_NAMES);			

	        // With this option on, the descriptor columns are swapped for the samples data.
	        if (getOptions().includeModelDataFlag.model.getBooleanValue()) {
                    
                    // Drop the E/V descriptor columns; they are replaced by the model data joined below
                    for (int i = 1; true; i++) {
                        String eColName = "E"+i;
                        String vColName = "V"+i;
                        // Both fields may be present, so both columns of the index go.
                        if ( sdfFile.containsColumn(eColName) || sdfFile.containsColumn(vColName) ) {
                            sdfFile.removeColumn(eColName);
                            sdfFile.removeColumn(vColName);
                            continue;
                        }
                        break;
                    }
                    // Reads the samples CSV, which must exist at the path given with -x, into a
                    // table that keeps its own row names.
                    EditableTableData modelData = new EditableTableData(Util.createTableFromFileSettings(Util.createCsvSettingsFromFile(samplesFile.toURI().toURL()), exec), EditableTableData.UniqueRowNames.USE_DATA_TABLE_ROW_NAMES);
                    // Joins the samples rows to the output rows using the "Molecule name" and
                    // "Title" columns.
                    sdfFile.joinModelDataOnColumn(modelData, "Molecule name", "Title");
                }
                
		// Create output table and set it
                outputTables[0]= sdfFile.createTable(exec);
                // Clearing the field stops a later run from picking up this run's file.
                samplesFile = null;
	}

	@Override
	protected void configure(DataTableSpec[] inSpecs, DataTableSpec[] outTables) {
	        // The joined columns are only known after execution, so no output spec is given. As
	        // the option's tooltip says, successor nodes then can't be configured until this node
	        // has run.
	        if (getOptions().includeModelDataFlag.model.getBooleanValue()) {
                    outTables[0] = null;
                } else {
                    EditableTableData additionalData = new EditableTableData(inSpecs[0]);
                    outTables[0] = Util.createSdfSpec(
                                    Util.getMainColumnName(getPorts().input(0)), getTagSpecs(), additionalData);
                }
	}

	/**
	 * Accepts any input specs; nothing is checked here.
	 */
	@Override
	protected void validateInSpecs(DataTableSpec[] inSpecs) throws InvalidSettingsException {
	}
}
