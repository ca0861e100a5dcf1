// Stand-in for the host's class of the same name (KNIME Analytics Platform), written from this plug-in's calls.
package org.knime.core.data.def;

import java.util.Iterator;
import java.util.List;

import org.knime.core.data.DataCell;
import org.knime.core.data.DataRow;
import org.knime.core.data.RowKey;

public final class DefaultRow implements DataRow {
    private final RowKey key;
    private final List<DataCell> cells;

    public DefaultRow(final RowKey key, final DataCell... cells) {
        this(key, List.of(cells));
    }

    public DefaultRow(final RowKey key, final List<DataCell> cells) {
        this.key = key;
        this.cells = List.copyOf(cells);
    }

    @Override
    public RowKey getKey() {
        return key;
    }

    @Override
    public int getNumCells() {
        return cells.size();
    }

    @Override
    public DataCell getCell(final int index) {
        return cells.get(index);
    }

    @Override
    public Iterator<DataCell> iterator() {
        return cells.iterator();
    }
}
