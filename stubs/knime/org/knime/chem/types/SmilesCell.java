// Stand-in for the host's class of the same name (KNIME Analytics Platform), written from this plug-in's calls.
package org.knime.chem.types;

import org.knime.core.data.DataCell;
import org.knime.core.data.DataType;

/** A molecule as a SMILES string, kept as written. */
public final class SmilesCell extends DataCell {
    private static final long serialVersionUID = 1L;
    public static final DataType TYPE = DataType.getType(SmilesCell.class);

    private final String smiles;

    public SmilesCell(final String smiles) {
        if (smiles == null) {
            throw new NullPointerException("A SMILES cell needs a string");
        }
        this.smiles = smiles;
    }

    @Override
    protected boolean equalsDataCell(final DataCell dc) {
        return ((SmilesCell)dc).smiles.equals(smiles);
    }

    @Override
    public int hashCode() {
        return smiles.hashCode();
    }

    @Override
    public String toString() {
        return smiles;
    }
}
