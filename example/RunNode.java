/*
 * Runs plug-in nodes from the command line the way a workflow host would. main splits the
 * arguments at each "+" into one segment per node. run then looks up that node's factory class by
 * simple name, turns the segment's other arguments into input tables or setting overrides, and
 * loads the settings into the model. An optional modal dialog can edit the settings before the
 * node is configured on its input specs and executed. Every output table is printed and becomes
 * the pool that the next segment's @N arguments index into.
 */
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JOptionPane;

import org.knime.base.node.util.BufferedFileReader;
import org.knime.chem.base.util.MolSyntaxException;
import org.knime.chem.base.util.sdf.DataItem;
import org.knime.chem.base.util.sdf.SDFAnalyzer;
import org.knime.chem.base.util.sdf.SDFBlock;
import org.knime.chem.types.SdfCell;
import org.knime.chem.types.SdfCellFactory;
import org.knime.core.data.DataCell;
import org.knime.core.data.DataColumnSpec;
import org.knime.core.data.DataRow;
import org.knime.core.data.DataTableSpec;
import org.knime.core.data.DataType;
import org.knime.core.data.RowKey;
import org.knime.core.data.def.DefaultRow;
import org.knime.core.data.def.StringCell;
import org.knime.core.node.BufferedDataContainer;
import org.knime.core.node.BufferedDataTable;
import org.knime.core.node.InvalidSettingsException;
import org.knime.core.node.NodeDialogPane;
import org.knime.core.node.NodeFactory;
import org.knime.core.node.NodeHost;
import org.knime.core.node.NodeModel;
import org.knime.core.node.NodeSettings;
import org.knime.core.node.NotConfigurableException;

/**
 * Does the host's part for the plug-in's nodes: runs a node, or a chain of them, from its factory as a
 * user runs it in a workflow.
 *
 * <pre>java -cp target/classes example/RunNode.java &lt;Node&gt; [input ...] [key=value ...] [--dialog] [+ &lt;Node&gt; ...]</pre>
 *
 * An input is an SDF file, {@code @N} (output port N of the previous node) or {@code -} (an optional port
 * left empty). With no argument it lists the nodes that plugin.xml registers.
 */
public final class RunNode {
    /**
     * Widest text one printed cell may take, counting the "..." that cut puts on the end.
     */
    private static final int CELL_WIDTH = 30;
    /**
     * Widest a whole printed line may be, including the row key and the " | " separators.
     */
    private static final int LINE_WIDTH = 160;

    public static void main(final String[] args) throws Exception {
        // The map is read before the no-argument check so that the listing and the lookups in run
        // use the same names.
        final Map<String, String> factories = registeredFactories();
        if (args.length == 0) {
            System.out.println("Nodes: " + String.join(", ", factories.keySet()));
            return;
        }
        // Starts empty, so the first segment has no previous outputs for an @N argument to refer
        // to.
        BufferedDataTable[] previous = new BufferedDataTable[0];
        int start = 0;
        // Example: A x.sdf + B @0 gives the segments [A, x.sdf] (indices 0 to 2) and [B, @0] (3 to
        // 5), because start jumps past each "+". A trailing "+" ends the loop.
        while (start < args.length) {
            int end = start;
            while (end < args.length && !args[end].equals("+")) {
                end++;
            }
            previous = run(factories, Arrays.copyOfRange(args, start, end), previous);
            start = end + 1;
        }
        // An explicit exit ends the JVM even when a shown Swing dialog has left AWT threads
        // running.
        System.exit(0);
    }

    /** Factory classes by simple name, from the plug-in's plugin.xml. */
    private static Map<String, String> registeredFactories() throws IOException {
        // The class loader finds plugin.xml at the root of the class path, so the file must be
        // built into the classes first.
        try (InputStream in = RunNode.class.getClassLoader().getResourceAsStream("plugin.xml")) {
            if (in == null) {
                throw new IOException("plugin.xml is not on the class path: build with mvn first");
            }
            // The whole file is read as one UTF-8 string, and each factory-class attribute value
            // is captured, wherever it appears.
            final Matcher m = Pattern.compile("factory-class=\"([^\"]+)\"").matcher(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            // A LinkedHashMap keeps the plugin.xml order for the "Nodes:" listing.
            final Map<String, String> factories = new LinkedHashMap<>();
            while (m.find()) {
                // The key is the text after the last dot, so "a.b.XNodeFactory" maps to
                // "XNodeFactory". A later class with the same simple name replaces the earlier
                // one's value but keeps its place in the order.
                factories.put(m.group(1).substring(m.group(1).lastIndexOf('.') + 1), m.group(1));
            }
            return factories;
        }
    }

    /**
     * args[0] names the node and the remaining arguments are inputs, setting overrides or
     * --dialog. The returned outputs become previous for the next segment.
     */
    private static BufferedDataTable[] run(final Map<String, String> factories, final String[] args,
        final BufferedDataTable[] previous) throws Exception {
        final String factoryClass = factories.get(args[0]);
        if (factoryClass == null) {
            throw new IllegalArgumentException("Unknown node " + args[0] + "; the nodes are " + factories.keySet());
        }
        // Reflection needs the factory to have an accessible no-argument constructor.
        final NodeFactory<?> factory = (NodeFactory<?>)Class.forName(factoryClass).getDeclaredConstructor().newInstance();
        final NodeModel model = factory.createNodeModel();
        // The port count is used only to pad the inputs with empty ports below.
        final int nrInputs = NodeHost.inPortTypes(model).length;

        final List<BufferedDataTable> inputs = new ArrayList<>();
        // Settings start from the model's own defaults, and their keys decide which key=value
        // arguments count as overrides.
        final NodeSettings settings = NodeHost.saveSettings(model);
        boolean dialog = false;
        // The tests run in order. An argument with "=" whose key is not a setting falls through to
        // the file check. Inputs fill the ports in the order they are given.
        for (final String arg : Arrays.copyOfRange(args, 1, args.length)) {
            if (arg.equals("--dialog")) {
                dialog = true;
            } else if (arg.equals("-")) {
                inputs.add(null);
            } else if (arg.startsWith("@")) {
                // "@1" takes previous[1]; an index past the previous node's outputs throws.
                inputs.add(previous[Integer.parseInt(arg.substring(1))]);
            } else if (arg.contains("=") && settings.getType(arg.substring(0, arg.indexOf('='))) != null) {
                replace(settings, arg.substring(0, arg.indexOf('=')), arg.substring(arg.indexOf('=') + 1));
            } else if (Files.isRegularFile(Path.of(arg))) {
                inputs.add(readSdf(Path.of(arg)));
            } else {
                throw new IllegalArgumentException("\"" + arg + "\" is neither an input file nor a setting of " + args[0]
                    + "; its settings are " + settings.keySet());
            }
        }
        // Pads the unnamed trailing ports with null so that inData has one entry per port. Extra
        // inputs beyond the port count are kept as given.
        while (inputs.size() < nrInputs) {
            inputs.add(null);
        }
        final BufferedDataTable[] inData = inputs.toArray(new BufferedDataTable[0]);
        // All overrides are loaded in one call, so the model validates the complete set once.
        load(model, settings);

        // Cancelling the dialog ends the whole program with status 0, which also skips every later
        // segment.
        if (dialog && !showDialog(factory.createNodeDialogPane(), args[0], model, settings, inData)) {
            System.exit(0);
        }

        // An empty port gets a null spec, matching its null table.
        final DataTableSpec[] inSpecs = new DataTableSpec[inData.length];
        for (int i = 0; i < inData.length; i++) {
            inSpecs[i] = inData[i] == null ? null : inData[i].getDataTableSpec();
        }
        // A refusal from configure is printed with the node name, and the program exits with
        // status 1 before execution.
        try {
            NodeHost.configure(model, inSpecs);
        } catch (InvalidSettingsException e) {
            System.out.println(args[0] + ": " + e.getMessage());
            System.exit(1);
        }
        final BufferedDataTable[] outData = NodeHost.execute(model, inData);
        // With no output port nothing else would be printed, so one line confirms the run.
        if (outData.length == 0) {
            System.out.println("== " + args[0] + ": executed; it has no output port");
        }
        for (int i = 0; i < outData.length; i++) {
            print(args[0] + " output " + i, outData[i]);
        }
        return outData;
    }

    /** Replaces a setting, typed as the entry it replaces. */
    private static void replace(final NodeSettings settings, final String key, final String value) {
        // The type of the existing entry picks the parser. A Boolean setting given "yes" becomes
        // false through parseBoolean, and a malformed number throws NumberFormatException. Any
        // other type is stored as a string.
        final Class<?> type = settings.getType(key);
        if (type == Boolean.class) {
            settings.addBoolean(key, Boolean.parseBoolean(value));
        } else if (type == Integer.class) {
            settings.addInt(key, Integer.parseInt(value));
        } else if (type == Double.class) {
            settings.addDouble(key, Double.parseDouble(value));
        } else if (type == String[].class) {
            // "a,b" becomes ["a", "b"]. An empty value gives an empty array rather than the [""]
            // that split would return.
            settings.addStringArray(key, value.isEmpty() ? new String[0] : value.split(","));
        } else {
            settings.addString(key, value);
        }
    }

    /**
     * Rejected settings print the model's message and exit with status 1.
     */
    private static void load(final NodeModel model, final NodeSettings settings) {
        try {
            NodeHost.loadSettings(model, settings);
        } catch (InvalidSettingsException e) {
            System.out.println("Invalid settings: " + e.getMessage());
            System.exit(1);
        }
    }

    /** Shows the dialog in a modal window; OK loads what it saves into the model. */
    private static boolean showDialog(final NodeDialogPane pane, final String title, final NodeModel model,
        final NodeSettings settings, final BufferedDataTable[] inData) throws InvalidSettingsException {
        // The input tables are passed so that column choices can list their columns. A dialog that
        // cannot be configured ends the program with status 1.
        try {
            NodeHost.loadDialog(pane, settings, inData);
        } catch (NotConfigurableException e) {
            System.out.println(title + " cannot be configured: " + e.getMessage());
            System.exit(1);
        }
        // With a null parent the confirm dialog is modal on its own and blocks until it is closed.
        final int answer = JOptionPane.showConfirmDialog(null, NodeHost.dialogPanel(pane), title,
            JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
        // Cancel and closing the window both count as not OK.
        if (answer != JOptionPane.OK_OPTION) {
            return false;
        }
        // The dialog's saved settings replace the model's settings and are validated through load,
        // like command-line overrides.
        load(model, NodeHost.saveDialog(pane));
        return true;
    }

    /**
     * A row per SDF record: the record in a "Molecule" column, then each data tag as a string column;
     * the row keys are the titles, made unique.
     */
    private static BufferedDataTable readSdf(final Path file) throws IOException, MolSyntaxException {
        // Works in two passes: all records are read and their tags collected first, because the
        // table spec has to be complete before the container is created.
        final SDFAnalyzer analyzer = new SDFAnalyzer(BufferedFileReader.createNewReader(file.toUri().toURL()));
        final List<String> records = new ArrayList<>();
        final List<SDFBlock> blocks = new ArrayList<>();
        final List<String> columns = new ArrayList<>();
        for (String record = analyzer.nextMolecule(); record != null; record = analyzer.nextMolecule()) {
            records.add(record);
            blocks.add(SDFAnalyzer.analyzeSDF(record));
            // Tag columns appear in first-seen order across all records; a tag that repeats in a
            // later record adds no new column.
            for (final String tag : blocks.get(blocks.size() - 1).getProperties().keySet()) {
                if (!columns.contains(tag)) {
                    columns.add(tag);
                }
            }
        }
        final String[] columnNames = new String[columns.size() + 1];
        final DataType[] types = new DataType[columns.size() + 1];
        columnNames[0] = "Molecule";
        types[0] = SdfCell.TYPE;
        for (int c = 0; c < columns.size(); c++) {
            columnNames[c + 1] = columns.get(c);
            types[c + 1] = StringCell.TYPE;
        }
        final BufferedDataContainer container = NodeHost.createExecutionContext()
            .createDataContainer(new DataTableSpec(DataTableSpec.createColumnSpecs(columnNames, types)));
        final Set<String> keys = new HashSet<>();
        for (int r = 0; r < records.size(); r++) {
            final DataCell[] cells = new DataCell[columnNames.length];
            cells[0] = SdfCellFactory.create(records.get(r));
            for (int c = 0; c < columns.size(); c++) {
                final DataItem item = blocks.get(r).getProperties().get(columns.get(c));
                // A record without a tag gets a missing cell. Present values are kept as their
                // unparsed text in string cells.
                cells[c + 1] = item == null ? DataType.getMissingCell() : new StringCell(item.getUnparsedValue());
            }
            final String title = blocks.get(r).getMolfileBlock().getTitle();
            String key = title;
            // Titles A, A, A give the keys "A", "A #1" and "A #2", because each failed add to keys
            // tries the next number.
            for (int n = 1; !keys.add(key); n++) {
                key = title + " #" + n;
            }
            container.addRowToTable(new DefaultRow(new RowKey(key), cells));
        }
        // The container must be closed before getTable can return its rows.
        container.close();
        return container.getTable();
    }

    /** Prints the column names, then a line per row: its key and each cell's text, cut short. */
    private static void print(final String title, final BufferedDataTable table) {
        System.out.println("== " + title + ": " + table.getRowCount() + " rows");
        // A table with neither rows nor columns prints only its count line.
        if (table.getRowCount() == 0 && table.getDataTableSpec().getNumColumns() == 0) {
            return;
        }
        final StringBuilder line = new StringBuilder("Row");
        for (final DataColumnSpec column : table.getDataTableSpec()) {
            line.append(" | ").append(column.getName());
        }
        System.out.println(cut(line.toString(), LINE_WIDTH));
        for (final DataRow row : table) {
            line.setLength(0);
            line.append(row.getKey().getString());
            for (final DataCell cell : row) {
                // Whitespace runs, including the line breaks inside an SDF record, collapse to
                // single spaces so that each row stays on one line.
                line.append(" | ").append(cut(cell.toString().replaceAll("\\s+", " ").trim(), CELL_WIDTH));
            }
            System.out.println(cut(line.toString(), LINE_WIDTH));
        }
    }

    private static String cut(final String text, final int width) {
        // A 35-character text at width 30 becomes its first 27 characters plus "...", which is 30
        // characters.
        return text.length() <= width ? text : text.substring(0, width - 3) + "...";
    }
}
