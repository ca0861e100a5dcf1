// Stand-in for the host's class of the same name (KNIME Analytics Platform), written from this plug-in's calls.
package org.knime.chem.types;

import org.knime.core.data.DataCell;

public final class SdfCellFactory {
    /** The line break within SD records. */
    public static final String LINE_SEP = "\n";

    private SdfCellFactory() {
    }

    /** @return a cell holding the record as given */
    public static DataCell create(final String sdf) {
        return new SdfCell(sdf);
    }
}
