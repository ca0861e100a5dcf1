/*
 * Runs the external ForgeAlign binary on reference and moving molecules and turns its SDF output
 * back into a KNIME table. createArgsString writes input tables 0 and 1 to files that become the
 * two positional arguments. createAdditionalOptionString adds the optional protein table from port
 * 2. Output rows get the moving table's extra columns, and configure builds a matching spec from
 * the same sources, so the declared columns agree with what execution produces.
 */
package com.quaderex.falign;

import com.quaderex.CommandLineNodeModel;
import com.quaderex.EditableTableData;
import com.quaderex.Port;
import com.quaderex.Util;

import java.io.IOException;
import java.util.Arrays;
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

final class FAlignNodeModel extends CommandLineNodeModel<FAlignPorts, FAlignOptions> {
    protected FAlignNodeModel() {
        super(new FAlignPorts(), new FAlignOptions());
    }

    @Override
    public void addTags() {
        this.addTag("Conformer", IntCell.TYPE);
        this.addTag("Excluded Volume Clash Penalty", DoubleCell.TYPE);
        this.addTag("Field Similarity", DoubleCell.TYPE);
        this.addTag("Field Value Penalty", DoubleCell.TYPE);
        this.addTag("Isomer", IntCell.TYPE);
        this.addTag("Penalised Field Score", DoubleCell.TYPE);
        this.addTag("Penalised Shape Score", DoubleCell.TYPE);
        this.addTag("Raw Field Score", DoubleCell.TYPE);
        this.addTag("Raw Shape Score", DoubleCell.TYPE);
        this.addTag("Shape Similarity", DoubleCell.TYPE);
        this.addTag("Similarity", DoubleCell.TYPE);
        if (this.getOptions().logTag.model.getBooleanValue())
            this.addTag("ForgeAlign_Log", StringCell.TYPE);
    }

    @Override
    public List<String[]> linuxPath() {
        // One candidate location, given as path components rather than a joined string.
        return Collections.singletonList(new String[]{"Forge", "bin", "falign"});
    }

    @Override
    public List<String[]> windowsPath() {
        return Collections.singletonList(new String[]{"Forge", "falign.exe"});
    }

    @Override
    public String environmentVariableForBinary() {
        return "CRESSET_FORGEALIGN_EXE";
    }

    @Override
    public String prefix() {
        return "falign";
    }

    @Override
    public List<String> createAdditionalOptionString(BufferedDataTable[] inData) throws IOException, CanceledExecutionException {
        // Port 2 is the optional protein input. With no table connected, the slot is null and no
        // extra option is produced; otherwise the single entry is built from that port, which
        // carries the -p switch.
        if (inData[2] == null) {
            return Collections.emptyList();
        } else
            return Collections.singletonList(this.createPortOptionString(this.getPorts().input(2), inData[2]));
    }

    @Override
    public List<String> createArgsString(BufferedDataTable[] inData,
                                         ExecutionContext exec) throws CanceledExecutionException {
        // Order matters here: the reference file comes first and the moving file second, matching
        // ports 0 and 1.
        String refMolsName = Util.writeTable(this.getPorts().input(0), inData[0]);
        String moveMolsName = Util.writeTable(this.getPorts().input(1), inData[1]);
        return Arrays.asList(refMolsName, moveMolsName);
    }

    @Override
    public BufferedDataTable createOutputTables(final ExecutionContext exec,
                                                final String molsStructureColumnName, final String outputName, final EditableTableData sdfAdditionalData) throws IOException, MolSyntaxException, InterruptedExecutionException {
        // The written SDF is passed through Util.addTagToSDFFile with the Similarity and
        // BLAZE_SCORE tag names, and the returned name, not the original, is handed to the
        // superclass.
        String editedOutputName = Util.addTagToSDFFile(outputName, "Similarity", "BLAZE_SCORE");
        return super.createOutputTables(exec, molsStructureColumnName, editedOutputName, sdfAdditionalData);
    }

    @Override
    protected void populateOutputTableForPorts(BufferedDataTable[] inData, final ExecutionContext exec, final Port[] ports, final String outputName, final String errName, BufferedDataTable[] outputTables) throws IOException, MolSyntaxException, InterruptedExecutionException, CanceledExecutionException {
        // Extra columns come from the moving-molecule table (input 1) with unique row names, while
        // the structure column name comes from input port 0.
        EditableTableData additionalData = new EditableTableData(inData[1], EditableTableData.UniqueRowNames.USE_UNIQUE_ROW_NAMES);
        outputTables[0] = this.createOutputTables(exec, Util.getMainColumnName(this.getPorts().input(0)), outputName, additionalData);
    }

    @Override
    protected void validateInSpecs(final DataTableSpec[] inSpecs) throws InvalidSettingsException {

    }

    @Override
    protected void configure(DataTableSpec[] inSpecs, DataTableSpec[] outTables) {
        // Mirrors populateOutputTableForPorts: the structure column name from port 0, extra
        // columns from spec 1 and the tag specs, so the configured spec matches the executed
        // table.
        EditableTableData additionalData = new EditableTableData(inSpecs[1]);
        outTables[0] = Util.createSdfSpec(Util.getMainColumnName(this.getPorts().input(0)), this.getTagSpecs(), additionalData);
    }
}
