// Stand-in for the host's class of the same name (KNIME Analytics Platform), written from this plug-in's calls.
package org.knime.core.node;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.knime.core.data.DataRow;
import org.knime.core.data.DataTableSpec;
import org.knime.core.data.RowKey;

/** Collects rows for a new table; each row fits the spec and has its own key. */
public final class BufferedDataContainer {
    private final DataTableSpec spec;
    private final List<DataRow> rows = new ArrayList<>();
    private final Set<RowKey> keys = new HashSet<>();
    private BufferedDataTable table;

    BufferedDataContainer(final DataTableSpec spec) {
        this.spec = spec;
    }

    public DataTableSpec getTableSpec() {
        return spec;
    }

    /**
     * Checks the cell count only; the host also rejects cells of a wrong type.
     */
    public void addRowToTable(final DataRow row) {
        if (table != null) {
            throw new IllegalStateException("The container is closed");
        }
        if (row.getNumCells() != spec.getNumColumns()) {
            throw new IllegalArgumentException("Row \"" + row.getKey() + "\" has " + row.getNumCells()
                + " cells, the table " + spec.getNumColumns() + " columns");
        }
        if (!keys.add(row.getKey())) {
            throw new IllegalArgumentException("Duplicate row key \"" + row.getKey() + "\"");
        }
        rows.add(row);
    }

    public void close() {
        if (table == null) {
            table = new BufferedDataTable(spec, rows);
        }
    }

    public BufferedDataTable getTable() {
        if (table == null) {
            throw new IllegalStateException("The container is not closed");
        }
        return table;
    }
}
