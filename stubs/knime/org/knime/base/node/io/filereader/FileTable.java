// Stand-in for the host's class of the same name (KNIME Analytics Platform), written from this plug-in's calls.
package org.knime.base.node.io.filereader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import org.knime.chem.types.SmilesCell;
import org.knime.core.data.DataCell;
import org.knime.core.data.DataColumnSpec;
import org.knime.core.data.DataRow;
import org.knime.core.data.DataTable;
import org.knime.core.data.DataTableSpec;
import org.knime.core.data.DataType;
import org.knime.core.data.RowKey;
import org.knime.core.data.def.DefaultRow;
import org.knime.core.data.def.DoubleCell;
import org.knime.core.data.def.IntCell;
import org.knime.core.data.def.StringCell;
import org.knime.core.node.CanceledExecutionException;
import org.knime.core.node.ExecutionContext;

/**
 * The rows of a delimited text file, read when the table is made. The spec's columns are the file's
 * columns in order (after the row headers' column where the file has one); each cell is read as its
 * column's type: StringCell (as written), DoubleCell, IntCell or SmilesCell (an empty cell of these
 * three is missing). Rows are keyed by their row header, else "Row0", "Row1", ...
 */
public final class FileTable implements DataTable {
    private static final Pattern DECIMAL = Pattern.compile("[-+]?(\\d+\\.?\\d*|\\.\\d+)([eE][-+]?\\d+)?");
    private static final Pattern NOT_A_NUMBER = Pattern.compile("[-+]?(nan|inf|infinity)");

    private final DataTableSpec spec;
    private final List<DataRow> rows = new ArrayList<>();

    /**
     * Reads the file's data lines (those after the column header line where there is one).
     *
     * @param exec checked for cancellation between lines; may be null
     * @throws IOException where the file cannot be read
     * @throws IllegalStateException where a line does not fit the spec: a cell that is not of its
     * column's type, too many cells, or too few where short lines are not supported
     */
    public FileTable(final DataTableSpec spec, final FileReaderNodeSettings settings, final ExecutionContext exec)
        throws IOException, CanceledExecutionException {
        this.spec = spec;
        final boolean rowHeaders = settings.getFileHasRowHeaders();
        final int skip = rowHeaders ? 1 : 0;
        final int numColumns = spec.getNumColumns();
        // This stub reads every row when the table is made, unlike KNIME's FileTable, which reads
        // the file as rows are iterated. A line that does not fit therefore makes the constructor
        // throw.
        try (FileAnalyzer.RecordReader reader = new FileAnalyzer.RecordReader(settings)) {
            if (settings.getFileHasColumnHeaders()) {
                reader.next();
            }
            List<String> record;
            while ((record = reader.next()) != null) {
                if (exec != null) {
                    exec.checkCanceled();
                }
                final String key = rowHeaders ? record.get(0) : "Row" + rows.size();
                final String where = "Row \"" + key + "\" (line " + reader.getRecordLine() + ")";
                if (record.size() > numColumns + skip) {
                    throw new IllegalStateException(where + " has " + (record.size() - skip) + " cells, the table "
                        + numColumns + " columns");
                }
                if (record.size() < numColumns + skip && !settings.getSupportShortLines()) {
                    throw new IllegalStateException(where + " has " + Math.max(0, record.size() - skip)
                        + " cells, the table " + numColumns + " columns, and short lines are not supported");
                }
                final DataCell[] cells = new DataCell[numColumns];
                for (int c = 0; c < numColumns; c++) {
                    cells[c] = c + skip < record.size()
                        ? createCell(record.get(c + skip), spec.getColumnSpec(c), where) : DataType.getMissingCell();
                }
                rows.add(new DefaultRow(new RowKey(key), cells));
            }
        }
    }

    private static DataCell createCell(final String text, final DataColumnSpec column, final String where) {
        final DataType type = column.getType();
        if (type.equals(StringCell.TYPE)) {
            return new StringCell(text);
        }
        final String trimmed = text.trim();
        if (trimmed.isEmpty() && (type.equals(DoubleCell.TYPE) || type.equals(IntCell.TYPE)
            || type.equals(SmilesCell.TYPE))) {
            return DataType.getMissingCell();
        }
        if (type.equals(DoubleCell.TYPE)) {
            return new DoubleCell(parseDouble(trimmed, column, where));
        }
        if (type.equals(IntCell.TYPE)) {
            try {
                return new IntCell(Integer.parseInt(trimmed));
            } catch (final NumberFormatException e) {
                throw new IllegalStateException(where + ", column \"" + column.getName() + "\": \"" + text
                    + "\" is not an integer");
            }
        }
        if (type.equals(SmilesCell.TYPE)) {
            return new SmilesCell(trimmed);
        }
        throw new IllegalStateException(where + ", column \"" + column.getName() + "\": cannot read cells of type "
            + type);
    }

    /** Reads a decimal number, or NaN, Inf or Infinity in any case and with any sign. */
    private static double parseDouble(final String trimmed, final DataColumnSpec column, final String where) {
        if (DECIMAL.matcher(trimmed).matches()) {
            return Double.parseDouble(trimmed);
        }
        final String lower = trimmed.toLowerCase(Locale.ROOT);
        if (NOT_A_NUMBER.matcher(lower).matches()) {
            if (lower.endsWith("nan")) {
                return Double.NaN;
            }
            return lower.startsWith("-") ? Double.NEGATIVE_INFINITY : Double.POSITIVE_INFINITY;
        }
        throw new IllegalStateException(where + ", column \"" + column.getName() + "\": \"" + trimmed
            + "\" is not a number");
    }

    @Override
    public DataTableSpec getDataTableSpec() {
        return spec;
    }

    @Override
    public Iterator<DataRow> iterator() {
        return Collections.unmodifiableList(rows).iterator();
    }
}
