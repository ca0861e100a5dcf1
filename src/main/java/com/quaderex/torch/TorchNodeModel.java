/*
 * Runs an external Forge/Torch program on the first input table. If that table has a column
 * compatible with a Forge project, the project is written to a temporary .fqj file; otherwise the
 * molecule column is written out by Util.writeTable. Either way, the file path becomes the single
 * argument built here. The binary is found from the per-platform relative paths or from the
 * CRESSET_TORCH_FORGE_EXE variable. No tags, extra options, spec checks or output tables are
 * produced, which fits the empty output list in TorchPorts.
 */
package com.quaderex.torch;

import com.quaderex.CommandLineNodeModel;
import com.quaderex.Port;
import com.quaderex.Util;
import com.quaderex.forgereader.ForgeProjectValue;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.knime.base.node.io.filereader.InterruptedExecutionException;
import org.knime.chem.base.util.MolSyntaxException;
import org.knime.core.data.DataTableSpec;
import org.knime.core.node.BufferedDataTable;
import org.knime.core.node.CanceledExecutionException;
import org.knime.core.node.ExecutionContext;
import org.knime.core.node.InvalidSettingsException;

final class TorchNodeModel extends CommandLineNodeModel<TorchPorts, TorchOptions> {

	@Override
	public void addTags() {
	}

	protected TorchNodeModel() {
		super(new TorchPorts(), new TorchOptions());
	}

	@Override
	public List<String[]> linuxPath() {
		// Two candidate install locations are given, one under Forge and one under Torch;
		// windowsPath lists the same pair as .exe files.
		return Arrays.asList(new String[]{"Forge", "bin", "Forge"},
		                     new String[]{"Torch", "bin", "Torch"});
	}

	@Override
	public List<String[]> windowsPath() {
		return Arrays.asList(new String[]{"Forge", "Forge.exe"},
		                     new String[]{"Torch", "Torch.exe"});
	}

	@Override
	public String environmentVariableForBinary() {
		return "CRESSET_TORCH_FORGE_EXE";
	}

	@Override
	public String prefix() {
		return "torch-forge";
	}

	@Override
	public List<String> createArgsString(BufferedDataTable[] inData, ExecutionContext exec) throws CanceledExecutionException, IOException {
		String filePath;
		// This is true if any column of the first input is compatible with ForgeProjectValue, so a
		// table holding both molecules and a project takes the project route.
		if (inData[0].getDataTableSpec().containsCompatibleType(ForgeProjectValue.class)) {
			File forgeProject = Util.createTempFile("ForgeProject", "fqj");
			Util.writeForgeProject(inData[0], forgeProject);
			// Only the temp-file path is passed through sanitiseArgument here; the else branch
			// uses the string that writeTable returns as it is.
			filePath = Util.sanitiseArgument(forgeProject.getAbsolutePath());
		}
		else {
			filePath = Util.writeTable(getPorts().input(0), inData[0]);
		}
		return Collections.singletonList(filePath);
	}

	@Override
	protected void populateOutputTableForPorts(BufferedDataTable[] inData, ExecutionContext exec, Port[] ports, String outputName, String errName, BufferedDataTable[] outputTables) throws IOException, MolSyntaxException, InterruptedExecutionException, CanceledExecutionException {

	}

	@Override
	protected void configure(DataTableSpec[] inSpecs, DataTableSpec[] outTables) {
	}

	@Override
	protected List<String> createAdditionalOptionString(BufferedDataTable[] inData)
			throws IOException, CanceledExecutionException {
		return Collections.emptyList();
	}

	@Override
	protected void validateInSpecs(DataTableSpec[] inSpecs) throws InvalidSettingsException {
	}
}
