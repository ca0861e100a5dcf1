// Stand-in for the host's class of the same name (KNIME Analytics Platform), written from this plug-in's calls.
package org.knime.core.data.container;

import java.util.Iterator;

import org.knime.core.data.DataRow;

public abstract class CloseableRowIterator implements Iterator<DataRow> {
    /** Frees what the iteration holds; the rows of a table in memory hold nothing. */
    public void close() {
    }
}
