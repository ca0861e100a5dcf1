// Stand-in for the host's class of the same name (KNIME Analytics Platform), written from this plug-in's calls.
package org.knime.core.data;

import java.io.IOException;

/** Writes a cell of one class to the host's storage and reads it back. */
public interface DataCellSerializer<T extends DataCell> {
    void serialize(T cell, DataCellDataOutput output) throws IOException;

    T deserialize(DataCellDataInput input) throws IOException;
}
