/*
 * Builds SDF and mol2 input tables for the tests and runs node models through the same
 * configure-then-execute calls the host uses. SDF tables go through the plug-in's own Util spec
 * and reader, so tests see the column layout the nodes see. Models start from the settings they
 * save themselves, so only the keys a test names differ from the defaults.
 */
package com.quaderex;

import java.io.File;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import org.knime.chem.types.Mol2Cell;
import org.knime.core.data.DataTableSpec;
import org.knime.core.data.DataType;
import org.knime.core.data.RowKey;
import org.knime.core.data.def.DefaultRow;
import org.knime.core.node.BufferedDataContainer;
import org.knime.core.node.BufferedDataTable;
import org.knime.core.node.InvalidSettingsException;
import org.knime.core.node.NodeFactory;
import org.knime.core.node.NodeHost;
import org.knime.core.node.NodeModel;
import org.knime.core.node.NodeSettings;

/** Test support: tables read by the plug-in's own SDF code, and nodes driven as the host drives them. */
public final class Nodes {
    /**
     * These paths are relative, so they resolve against the test run's working directory.
     */
    public static final File LIGANDS = new File("example/ligands.sdf");
    public static final File PROTEIN = new File("example/protein.sdf");

    private Nodes() {
    }

    /** A table of the records of an SDF file: "Molecule", "Molecule name", then the given tags. */
    public static BufferedDataTable table(final File sdf, final Object... tagsAndTypes) throws Exception {
        // LinkedHashMap keeps the caller's tag order for the columns after the two fixed ones; a
        // repeated name keeps its first position but takes the last type.
        final Map<String, DataType> tags = new LinkedHashMap<>();
        // Arguments come as name and type pairs; an odd count reads past the end and throws
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < tagsAndTypes.length; i += 2) {
            tags.put((String)tagsAndTypes[i], (DataType)tagsAndTypes[i + 1]);
        }
        final DataTableSpec spec = Util.createSdfSpec("Molecule", tags);
        final BufferedDataContainer container = NodeHost.createExecutionContext().createDataContainer(spec);
        // EMPTY_TABLE is passed as the input table, so there are no input rows to join back,
        // unlike the join test in UtilTest.
        Util.populateContainerFromSDFFile(sdf.getPath(), container, tags, EditableTableData.EMPTY_TABLE);
        // The container must be closed before getTable can return its table.
        container.close();
        return container.getTable();
    }

    /** A table of the given SDF text. */
    public static BufferedDataTable table(final String sdfText, final Object... tagsAndTypes) throws Exception {
        // Each call gets a fresh temporary file, deleted when the JVM exits, so the file overload
        // can do the reading.
        final File file = File.createTempFile("nodes", ".sdf");
        file.deleteOnExit();
        Files.writeString(file.toPath(), sdfText);
        return table(file, tagsAndTypes);
    }

    /** A table of one mol2 molecule in a "Molecule" column. */
    public static BufferedDataTable mol2Table() {
        final BufferedDataContainer container = NodeHost.createExecutionContext().createDataContainer(
            new DataTableSpec(DataTableSpec.createColumnSpecs(new String[] {"Molecule"}, new DataType[] {Mol2Cell.TYPE})));
        container.addRowToTable(new DefaultRow(new RowKey("water"), new Mol2Cell(
            "@<TRIPOS>MOLECULE\nwater\n 1 0 0 0 0\nSMALL\nNO_CHARGES\n\n@<TRIPOS>ATOM\n"
            + "      1 O           0.0000    0.0000    0.0000 O.3     1  HOH1        0.0000\n")));
        container.close();
        return container.getTable();
    }

    /** A node's model with its default settings, changed by the given key and value pairs. */
    public static NodeModel model(final NodeFactory<?> factory, final Object... keysAndValues)
        throws InvalidSettingsException {
        final NodeModel model = factory.createNodeModel();
        // Saving the new model first yields every key at its default, so the later load has a
        // complete set even when only some keys change.
        final NodeSettings settings = NodeHost.saveSettings(model);
        for (int i = 0; i < keysAndValues.length; i += 2) {
            final String key = (String)keysAndValues[i];
            final Object value = keysAndValues[i + 1];
            // The value's runtime class picks the settings type; anything not listed is cast to
            // String, so a Long or Float throws ClassCastException.
            if (value instanceof Boolean) {
                settings.addBoolean(key, (Boolean)value);
            } else if (value instanceof Integer) {
                settings.addInt(key, (Integer)value);
            } else if (value instanceof Double) {
                settings.addDouble(key, (Double)value);
            } else if (value instanceof String[]) {
                settings.addStringArray(key, (String[])value);
            } else {
                settings.addString(key, (String)value);
            }
        }
        NodeHost.loadSettings(model, settings);
        return model;
    }

    /** Configures the node with the inputs' specs, then executes it. */
    public static BufferedDataTable[] run(final NodeModel model, final BufferedDataTable... inputs) throws Exception {
        NodeHost.configure(model, specs(inputs));
        return NodeHost.execute(model, inputs);
    }

    public static DataTableSpec[] specs(final BufferedDataTable... inputs) {
        final DataTableSpec[] specs = new DataTableSpec[inputs.length];
        for (int i = 0; i < inputs.length; i++) {
            // A null table, as for an unconnected optional port, gives a null spec instead of
            // throwing.
            specs[i] = inputs[i] == null ? null : inputs[i].getDataTableSpec();
        }
        return specs;
    }
}
