// Stand-in for the host's class of the same name (KNIME Analytics Platform), written from this plug-in's calls.
package org.knime.chem.types;

import org.knime.core.data.DataCell;
import org.knime.core.data.DataType;

/** A mol2 molecule, kept as written. */
public final class Mol2Cell extends DataCell implements Mol2Value {
    private static final long serialVersionUID = 1L;
    public static final DataType TYPE = DataType.getType(Mol2Cell.class);

    private final String mol2;

    public Mol2Cell(final String mol2) {
        if (mol2 == null) {
            throw new NullPointerException("A mol2 cell needs a molecule");
        }
        this.mol2 = mol2;
    }

    @Override
    public String getMol2Value() {
        return mol2;
    }

    @Override
    protected boolean equalsDataCell(final DataCell dc) {
        return ((Mol2Cell)dc).mol2.equals(mol2);
    }

    @Override
    public int hashCode() {
        return mol2.hashCode();
    }

    @Override
    public String toString() {
        return mol2;
    }
}
