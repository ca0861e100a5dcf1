// Stand-in for the host's class of the same name (KNIME Analytics Platform), written from this plug-in's calls.
package org.knime.chem.types;

import org.knime.core.data.DataCell;
import org.knime.core.data.DataType;

/** An SD file record, kept as written; cells are made through SdfCellFactory. */
public final class SdfCell extends DataCell implements SdfValue {
    private static final long serialVersionUID = 1L;
    public static final DataType TYPE = DataType.getType(SdfCell.class);

    private final String sdf;

    SdfCell(final String sdf) {
        if (sdf == null) {
            throw new NullPointerException("An SDF cell needs a record");
        }
        this.sdf = sdf;
    }

    @Override
    public String getSdfValue() {
        return sdf;
    }

    @Override
    protected boolean equalsDataCell(final DataCell dc) {
        return ((SdfCell)dc).sdf.equals(sdf);
    }

    @Override
    public int hashCode() {
        return sdf.hashCode();
    }

    @Override
    public String toString() {
        return sdf;
    }
}
