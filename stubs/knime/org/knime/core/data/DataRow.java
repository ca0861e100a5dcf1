// Stand-in for the host's class of the same name (KNIME Analytics Platform), written from this plug-in's calls.
package org.knime.core.data;

public interface DataRow extends Iterable<DataCell> {
    RowKey getKey();

    int getNumCells();

    DataCell getCell(int index);
}
