// Stand-in for the host's class of the same name (KNIME Analytics Platform), written from this plug-in's calls.
package org.knime.core.data;

import java.io.Serializable;

/** One value of a table; cells of the same class are compared through equalsDataCell. */
public abstract class DataCell implements Serializable {
    private static final long serialVersionUID = 1L;

    public final DataType getType() {
        return DataType.getType(getClass());
    }

    public boolean isMissing() {
        return false;
    }

    protected abstract boolean equalsDataCell(DataCell dc);

    @Override
    public final boolean equals(final Object o) {
        if (o == this) {
            return true;
        }
        if (o == null || o.getClass() != getClass()) {
            return false;
        }
        return equalsDataCell((DataCell)o);
    }

    @Override
    public abstract int hashCode();

    @Override
    public abstract String toString();
}
