// Stand-in for the host's class of the same name (KNIME Analytics Platform), written from this plug-in's calls.
package org.knime.base.node.io.filereader;

import org.knime.core.data.DataColumnSpec;
import org.knime.core.data.DataColumnSpecCreator;
import org.knime.core.data.DataType;

/** How one column of the file is read: its name and the type of its cells. */
public final class ColProperty {
    private DataColumnSpec spec;

    ColProperty(final DataColumnSpec spec) {
        this.spec = spec;
    }

    public DataColumnSpec getColumnSpec() {
        return spec;
    }

    /** Keeps the column's name, with the new type. */
    public void changeColumnType(final DataType type) {
        spec = new DataColumnSpecCreator(spec.getName(), type).createSpec();
    }

    @Override
    public String toString() {
        return spec.toString();
    }
}
