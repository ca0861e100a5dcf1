/*
 * Runs an external command-line minimiser as a KNIME node, building its arguments from the input
 * tables and returning the results as an SDF table. Input 0 holds the molecules and goes through
 * Util.writeTable, whose returned name is the only positional argument. Input 1, a protein, is
 * passed through its port's option switch only when a table is connected. configure derives the
 * output spec from input 0's spec and the tag specs, and populateOutputTableForPorts builds the
 * matching table at execution time from input 0 and the tool output.
 */
package com.quaderex.xedmin;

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
import org.knime.core.node.BufferedDataTable;
import org.knime.core.node.CanceledExecutionException;
import org.knime.core.node.ExecutionContext;
import org.knime.core.node.InvalidSettingsException;

final class XedminNodeModel extends CommandLineNodeModel<XedminPorts, XedminOptions>
{
    protected XedminNodeModel()
    {
        super(new XedminPorts(), new XedminOptions());
    }

    @Override
    public void addTags() 
    {
        // All three tags are declared with the double cell type, so each becomes a numeric column
        // in the output.
        addTag("RMS", DoubleCell.TYPE);
        addTag("RMSL", DoubleCell.TYPE);
        addTag("FF3_ENERGY", DoubleCell.TYPE);
    }
    
    @Override
    public String prefix() 
    {
        return "xedmin";
    }

    @Override
    public List<String[]> linuxPath()
    {
        // Only one candidate location is given, as separate path segments rather than a joined
        // string.
        return Collections.singletonList(new String[] {"xed", "bin", "xedmin"});
    }

    @Override
    public List<String[]> windowsPath()
    {
        // The Windows layout uses different segments from Linux and includes the .exe suffix.
        return Collections.singletonList(new String[] {"XED", "xedmin.exe"});
    }

    @Override
    public String environmentVariableForBinary()
    {
        return "CRESSET_XEDMIN_EXE";
    }
    
    @Override
    public List<String> createAdditionalOptionString(BufferedDataTable[] inData) throws IOException, CanceledExecutionException
    {
        // The protein port is optional
        if(inData[1] != null) {
            return Collections.singletonList(createPortOptionString(getPorts().input(1),inData[1]));
        }
        
        return Collections.emptyList();
    }
        
    @Override
    public List<String> createArgsString(BufferedDataTable[] inData, ExecutionContext exec) throws CanceledExecutionException
    {
        // Input 0 is a mandatory port, so inData[0] is used without a null check; the returned
        // name is the single argument the tool receives.
        String molsName = Util.writeTable(getPorts().input(0),inData[0]);
        
        return Collections.singletonList(molsName);
    }
    
    @Override
    protected void populateOutputTableForPorts(BufferedDataTable[] inData,
            ExecutionContext exec,
            Port[] ports,
            String outputName,
            String errName,
            BufferedDataTable[] outputTables
    ) throws IOException, MolSyntaxException, InterruptedExecutionException, CanceledExecutionException
    {
        // Unique row names are requested here, when real rows exist; configure only passes the
        // spec.
        EditableTableData additionalData = new EditableTableData(inData[0], EditableTableData.UniqueRowNames.USE_UNIQUE_ROW_NAMES);
        // Only slot 0 is filled, which matches the single output port that XedminPorts declares.
        outputTables[0] = createOutputTables(exec, Util.getMainColumnName(getPorts().input(0)), outputName, additionalData);  
    }

    @Override
    protected void validateInSpecs(DataTableSpec[] inSpecs) throws InvalidSettingsException
    {
        // do nothing for now.
    }

    @Override
    protected void configure(DataTableSpec[] inSpecs, DataTableSpec[] outTables)
    {
        EditableTableData additionalData = new EditableTableData(inSpecs[0]);
        // Built from the same main column name as the execution table, so the configured spec and
        // the executed output describe the same molecule column.
        outTables[0] = Util.createSdfSpec(Util.getMainColumnName(getPorts().input(0)), getTagSpecs(), additionalData);
    }
}
