// Stand-in for the host's class of the same name (KNIME Analytics Platform), written from this plug-in's calls.
package org.knime.core.node.util;

import org.knime.core.data.DataColumnSpec;
import org.knime.core.data.DataValue;

/** Passes the columns whose type holds one of the given values. */
public final class DataValueColumnFilter {
    private final Class<? extends DataValue>[] values;

    @SafeVarargs
    public DataValueColumnFilter(final Class<? extends DataValue>... values) {
        this.values = values.clone();
    }

    public boolean includeColumn(final DataColumnSpec column) {
        for (final Class<? extends DataValue> value : values) {
            if (column.getType().isCompatible(value)) {
                return true;
            }
        }
        return false;
    }
}
