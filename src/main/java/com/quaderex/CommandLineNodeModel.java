/*
 * Base node model for KNIME nodes that run an external program on molecule tables. The constructor
 * gathers the settings models of the input ports and registered options into one list, which load,
 * save and validate walk in order. configure checks each input against its port's supported value
 * types, choosing a fallback column when the configured one is absent, and rebuilds the tag specs
 * before the subclass fills the output specs. execute finds the binary, assembles options and
 * arguments, and runs the command with temporary output and error files. The subclass then turns
 * those files into tables, and createOutputTables can read an SDF output using the tags from
 * addTags.
 */
package com.quaderex;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.knime.base.node.io.filereader.InterruptedExecutionException;
import org.knime.chem.base.util.MolSyntaxException;
import org.knime.core.data.DataTableSpec;
import org.knime.core.data.DataType;
import org.knime.core.data.DataValue;
import org.knime.core.node.BufferedDataContainer;
import org.knime.core.node.BufferedDataTable;
import org.knime.core.node.CanceledExecutionException;
import org.knime.core.node.ExecutionContext;
import org.knime.core.node.ExecutionMonitor;
import org.knime.core.node.InvalidSettingsException;
import org.knime.core.node.NodeLogger;
import org.knime.core.node.NodeModel;
import org.knime.core.node.NodeSettingsRO;
import org.knime.core.node.NodeSettingsWO;
import org.knime.core.node.defaultnodesettings.SettingsModel;
import org.knime.core.node.port.PortObjectSpec;

public abstract class CommandLineNodeModel<P extends Ports, O extends CommandLineOptions> extends NodeModel {

    private final static NodeLogger logger = NodeLogger.getLogger(CommandLineNodeModel.class);

    /**
     * Load, save and validate visit these models in this order: input ports first, then options,
     * then anything a subclass appends.
     */
    private final List<SettingsModel> members;

    private final P ports;
    private final O opts;

    /**
     * Maps output tag names to column types; createTagSpecs rebuilds it from addTags in both
     * configure and createOutputTables.
     */
    private final Map<String,DataType> tagSpecs;

    public CommandLineNodeModel(final P ports, final O opts) {
        // Port counts and types are taken from ports before any field is set, because the super
        // call must come first.
        super(ports.inputTypes(), ports.outputTypes());

        this.members = new ArrayList<>();
        this.tagSpecs = new HashMap<>();

        this.ports = ports;
        this.opts = opts;
        addMembers(this.ports);
        addMembers(this.opts);
    }

    protected final List<SettingsModel> getMembers() { return Collections.unmodifiableList(members); }

    /**
     * Models appended here are loaded, saved and validated along with the port and option models.
     */
    protected final void addMembers(final SettingsModel... settingsModels) {
        members.addAll(Arrays.asList(settingsModels));
    }

    protected final void addMembers(final CommandLineOptions options) {
        // Options are copied into the list once, here in the constructor, so they must be
        // registered before the model is built; options registered later are neither saved nor
        // loaded.
        for (AbstractOption<?> option : options.all()) {
            members.add(option.model);
        }
    }

    protected final void addMembers(final Ports ports) {
        // Only input ports add settings models; output ports add none.
        for (Port port : ports.inputs()) {
            members.add(port.model);
        }
    }

    @Override
    protected void loadValidatedSettingsFrom(NodeSettingsRO settings)
            throws InvalidSettingsException {
        for (SettingsModel sm : members) {
            sm.loadSettingsFrom(settings);
        }
    }

    @Override
    public final void saveSettingsTo(NodeSettingsWO settings) {
        for (SettingsModel sm : members) {
            sm.saveSettingsTo(settings);
        }
    }

    @Override
    public final void validateSettings(NodeSettingsRO settings)
            throws InvalidSettingsException {
        for (SettingsModel sm : members) {
            sm.validateSettings(settings);
        }
    }

    @Override
    protected void loadInternals(File nodeInternDir, ExecutionMonitor exec)
        throws IOException, CanceledExecutionException {
        // Provide extension point
    }

    @Override
    protected void saveInternals(File nodeInternDir,  ExecutionMonitor exec)
        throws IOException, CanceledExecutionException {
        // Provide extension point
    }

    @Override
    protected void reset() {
        // Provide extension point
    }

    protected abstract void addTags();

    /**
     * A second tag with the same name replaces the earlier type.
     */
    protected final void addTag(String name, DataType type) { tagSpecs.put(name,type); }

    protected final void createTagSpecs() {
        // Clearing first lets repeated calls, from configure and then createOutputTables, rebuild
        // the tags from addTags instead of piling up old entries.
        tagSpecs.clear();
        addTags();
    }

    /**
     * Returns the live map, not a copy.
     */
    protected final Map<String,DataType> getTagSpecs() { return tagSpecs; }

    protected final P getPorts() { return ports; }

    protected final O getOptions() { return opts; }

    protected String createPortOptionString(final Port port, final BufferedDataTable molsTable) throws CanceledExecutionException {
        final String filename = Util.writeTable(port,molsTable);
        // An empty filename from Util.writeTable gives an empty option. A port without a switch
        // gives just the path; with switch "-i" and file "/tmp/a.sdf" the result is "-i
        // /tmp/a.sdf".
        if (filename.isEmpty()) {
            return "";
        } else if (port.optionSwitch.isEmpty()) {
            return filename;
        }
        return new StringBuilder()
            .append(port.optionSwitch)
            .append(" ")
            .append(filename)
            .toString();
    }

    public BufferedDataTable createOutputTables(final ExecutionContext exec, final String molsStructureColumnName, final String outputName) throws IOException, MolSyntaxException, InterruptedExecutionException {
        return createOutputTables(exec, molsStructureColumnName, outputName, EditableTableData.EMPTY_TABLE);
    }

    public BufferedDataTable createOutputTables(final ExecutionContext exec, final String molsStructureColumnName, final String outputName, final EditableTableData sdfAdditionalData) throws IOException, MolSyntaxException, InterruptedExecutionException {
        createTagSpecs();

        // The caller's object is changed, not a copy, so the column removals are visible to the
        // caller. Columns that share a name with an output tag, the structure column or
        // "Molecule name" are removed so the output spec holds each name once.
        sdfAdditionalData.removeColumns(tagSpecs.keySet());
        sdfAdditionalData.removeColumn(molsStructureColumnName);
        // The molecule name column is removed as well
        sdfAdditionalData.removeColumn("Molecule name");

        // The output spec is made from the structure column, the tag columns and whatever extra
        // columns remain after the removals above.
        final DataTableSpec outSpec = Util.createSdfSpec(molsStructureColumnName, tagSpecs, sdfAdditionalData);
        final BufferedDataContainer outContainer = exec.createDataContainer(outSpec);
        // The finally closes the container even when reading the SDF file fails, so the exception
        // still propagates; getTable is reached only on success.
        try {
            Util.populateContainerFromSDFFile(outputName, outContainer, tagSpecs, sdfAdditionalData);
        } finally {
            outContainer.close();
        }
        return outContainer.getTable();
    }

    protected final DataTableSpec[] getSpecs(BufferedDataTable[] inData) {
        DataTableSpec[] specs = new DataTableSpec[inData.length];
        for (int i = 0; i < inData.length; i++) {
            // Null input tables leave their slots null.
            if (inData[i] != null) {
                specs[i] = inData[i].getSpec();
            }
        }
        return specs;
    }

    protected final List<String> createOptionString(final BufferedDataTable[] inData) throws IOException, CanceledExecutionException {
        final List<String> options = new ArrayList<>();
        // Registered options come first, then subclass-specific ones, and execute appends the
        // arguments after both.
        options.addAll(opts.createOptionString());
        options.addAll(createAdditionalOptionString(inData));
        return options;
    }

    protected abstract List<String> createAdditionalOptionString(final BufferedDataTable[] inData) throws IOException, CanceledExecutionException;

    protected abstract List<String> createArgsString(final BufferedDataTable[] inData, final ExecutionContext exec) throws CanceledExecutionException, IOException;

    protected final List<String> localPathToBinary() throws InterruptedExecutionException {

        final List<String> paths = new ArrayList<>();
        // Linux is checked before Windows; each String[] is joined by Util.catFile into one
        // candidate path, and any other platform gets the exception below.
        if (Util.onLinux()) {
            List<String[]> linuxInfo = linuxPath();
            for (String[] path : linuxInfo) {
                paths.add(Util.catFile(path));
            }
            return paths;
        }

        if (Util.onWindows()) {
            List<String[]> windowsInfo = windowsPath();
            for (String[] path : windowsInfo) {
                paths.add(Util.catFile(path));
            }
            return paths;
        }

        throw new InterruptedExecutionException("Platform is not supported");
    }

    protected abstract List<String[]> linuxPath();

    protected abstract List<String[]> windowsPath();

    protected abstract String environmentVariableForBinary();

    protected final BufferedDataTable[] execute(final BufferedDataTable[] inData, final ExecutionContext exec) throws Exception {
        // Util.findBinaryPath chooses the executable from the platform's candidate paths and the
        // subclass's environment variable name.
        final String bin = Util.findBinaryPath(localPathToBinary(), environmentVariableForBinary());
        List<String> options = new ArrayList<>();
        options.addAll(createOptionString(inData));
        options.addAll(createArgsString(inData, exec));
        // Both temporary names are built from the subclass prefix; the output name is passed on to
        // populateOutputTableForPorts, which reads the program's results from it.
        String outputName = Util.createTempFileName(prefix(),"out.sdf");
        String errName = Util.createTempFileName(prefix(),"err");
        CommandLine commandLine = new CommandLine(bin,options,outputName,errName);
        logger.warn(new StringBuilder().append("Running ").append(commandLine.toString()).toString());
        commandLine.run(exec);
        // One slot is made for each output type; the subclass fills the slots.
        BufferedDataTable[] outputTables = new BufferedDataTable[ports.outputTypes().length];
        populateOutputTableForPorts(inData, exec, ports.outputs(), outputName, errName, outputTables);
        return outputTables;
    }

    protected abstract String prefix();

    protected abstract void populateOutputTableForPorts(BufferedDataTable[] inData, ExecutionContext exec, Port[] outputs, String outputName, String errName, BufferedDataTable[] outputTables) throws IOException, MolSyntaxException, InterruptedExecutionException, CanceledExecutionException;

    protected final DataTableSpec[] configure(final DataTableSpec[] inSpecs) throws InvalidSettingsException {
        // Ports are checked first, so any fallback molecule column is already stored on its port,
        // and the tags are rebuilt, before validateInSpecs and the subclass configure run.
        validatePorts(inSpecs);
        createTagSpecs();
        validateInSpecs(inSpecs);
        DataTableSpec[] outTables = new DataTableSpec[ports.outputTypes().length];
        configure(inSpecs,outTables);
        return outTables;
    }

    private final void validatePorts(final DataTableSpec[] inSpecs) throws InvalidSettingsException {

        for (int i = 0; i < inSpecs.length; i++) {
            // Null specs are skipped, so an index with no table is not checked.
            if (inSpecs[i] != null) {

                // Input i is checked against port i of the port set.
                Port p = ports.input(i);

                final List<Class<? extends DataValue>> supportedValues = p.getSupportedDataValues();
                boolean ok = false;
                // The input passes if any supported type is compatible with any column of the
                // table, even when that column is not the configured one.
                for (final Class<? extends DataValue> clazz : supportedValues) {
                    ok = ok || inSpecs[i].containsCompatibleType(clazz);
                }
                if (!ok) {
                    throw new InvalidSettingsException(
                        new StringBuilder()
                            .append("Input ").append(i)
                            .append(" must be one of the following types ")
                            .append(p.getSupportedDataValueNames())
                            .toString()
                    );
                }

                String colName = Util.getMainColumnName(p);
                // If the configured column is absent, the first suitable column is stored on the
                // port and the column type check below is skipped for it.
                if (!inSpecs[i].containsName(colName)) {
                    // Fall back to the first suitable column of the input
                    colName = Util.findMainColumnName(inSpecs[i],supportedValues);
                    if (colName == null) {
                        throw new InvalidSettingsException(
                            new StringBuilder()
                                .append("Input ").append(i)
                                .append(" does not contain a valid column. Check the ports in the configuration dialog.")
                                .toString()
                        );
                    }
                    p.setMolColumnName(colName);
                    continue;
                }

                // A configured column that does exist must itself be compatible with at least one
                // supported type.
                boolean columnOk = false;
                for (final Class<? extends DataValue> clazz : supportedValues) {
                    columnOk = columnOk || inSpecs[i].getColumnSpec(colName).getType().isCompatible(clazz);
                }
                if (!columnOk) {
                    throw new InvalidSettingsException(
                        new StringBuilder()
                            .append("Input ").append(i)
                            .append(" column \"").append(colName)
                            .append("\" must have one of the following types \"").append(p.getSupportedDataValueNames())
                            .append(". To change the column containing the molecule check the ports in the configuration dialog.")
                            .toString()
                    );
                }

            }
        }
    }

    protected abstract void validateInSpecs(final DataTableSpec[] inSpecs) throws InvalidSettingsException;

    protected abstract void configure(final DataTableSpec[] inSpecs, final DataTableSpec[] outSpecs);

    @Override
    protected final PortObjectSpec[] configure(PortObjectSpec[] inSpecs) throws InvalidSettingsException {
        // Hands off to NodeModel's PortObjectSpec variant, which passes table specs to the final
        // DataTableSpec configure above.
        return super.configure(inSpecs);
    }

}
