/*
 * Runs the xedex conformer program on the molecule column of the first input. The column is
 * written to a file whose name is the single argument built here. Its output is read back into one
 * SDF table, with CONFORMER and ENERGY tag columns and the input's other columns carried
 * alongside. configure derives the output spec from the same main column name, tag specs and input
 * spec, so the spec declared before execution lines up with the table built afterwards.
 */
package com.quaderex.xedex;

import com.quaderex.CommandLineNodeModel;
import com.quaderex.EditableTableData;
import com.quaderex.Port;
import com.quaderex.Util;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

import org.knime.base.node.io.filereader.InterruptedExecutionException;
import org.knime.chem.base.util.MolSyntaxException;
import org.knime.core.data.DataTableSpec;
import org.knime.core.data.def.DoubleCell;
import org.knime.core.data.def.IntCell;
import org.knime.core.node.BufferedDataTable;
import org.knime.core.node.CanceledExecutionException;
import org.knime.core.node.ExecutionContext;
import org.knime.core.node.InvalidSettingsException;

final class XedexNodeModel extends CommandLineNodeModel<XedexPorts, XedexOptions> {

	XedexNodeModel() {
		super(new XedexPorts(), new XedexOptions());
	}

	@Override
	public void addTags() {
		// Declares two tags with their cell types: CONFORMER holds integers and ENERGY holds
		// doubles.
		addTag("CONFORMER", IntCell.TYPE);
		addTag("ENERGY", DoubleCell.TYPE);
	}

	@Override
	public String prefix() {
		return "xedex";
	}

	@Override
	public List<String[]> linuxPath() {
		return Collections.singletonList(new String[]{"xed", "bin", "xedex"});
	}

	@Override
	public List<String[]> windowsPath() {
		return Collections.singletonList(new String[]{"XED", "xedex.exe"});
	}

	@Override
	public String environmentVariableForBinary() {
		return "CRESSET_XEDEX_EXE";
	}

	@Override
	public List<String> createArgsString(BufferedDataTable[] inData, ExecutionContext exec) throws CanceledExecutionException {

		final String molsName = Util.writeTable(getPorts().input(0), inData[0]);
		return Collections.singletonList(molsName);
	}

	@Override
	protected void populateOutputTableForPorts(BufferedDataTable[] inData, ExecutionContext exec, Port[] ports, String outputName,
	                                           String errName, BufferedDataTable[] outputTables)
			throws IOException, MolSyntaxException, InterruptedExecutionException, CanceledExecutionException {

		// Wraps the input table so its columns can be carried into the output;
		// USE_UNIQUE_ROW_NAMES is passed because the rows of the output table need distinct names.
		EditableTableData additionalData = new EditableTableData(inData[0], EditableTableData.UniqueRowNames.USE_UNIQUE_ROW_NAMES);

		// Only outputTables[0] is set, matching the single output port in XedexPorts.
		outputTables[0] = createOutputTables(exec, Util.getMainColumnName(getPorts().input(0)), outputName, additionalData);
	}

	@Override
	protected void configure(DataTableSpec[] inSpecs, DataTableSpec[] outTables) {

		// This is built from the input spec rather than the data, so the extra columns are known
		// before any rows exist.
		EditableTableData additionalData = new EditableTableData(inSpecs[0]);

		outTables[0] = Util.createSdfSpec(Util.getMainColumnName(getPorts().input(0)), getTagSpecs(), additionalData);
	}

	@Override
	protected List<String> createAdditionalOptionString(BufferedDataTable[] inData) throws IOException, CanceledExecutionException {
		return Collections.emptyList();
	}

	@Override
	protected void validateInSpecs(DataTableSpec[] inSpecs) throws InvalidSettingsException {
	}
}
