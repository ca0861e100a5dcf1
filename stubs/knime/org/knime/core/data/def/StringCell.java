// Stand-in for the host's class of the same name (KNIME Analytics Platform), written from this plug-in's calls.
package org.knime.core.data.def;

import org.knime.core.data.DataCell;
import org.knime.core.data.DataType;

/**
 * KNIME's StringCell implements StringValue and NominalValue; this stub implements no value
 * interface.
 */
public final class StringCell extends DataCell {
    private static final long serialVersionUID = 1L;
    public static final DataType TYPE = DataType.getType(StringCell.class);

    private final String value;

    public StringCell(final String value) {
        if (value == null) {
            throw new NullPointerException("A string cell needs a string");
        }
        this.value = value;
    }

    public String getStringValue() {
        return value;
    }

    @Override
    protected boolean equalsDataCell(final DataCell dc) {
        return ((StringCell)dc).value.equals(value);
    }

    @Override
    public int hashCode() {
        return value.hashCode();
    }

    @Override
    public String toString() {
        return value;
    }
}
