/*
 * A KNIME data cell that holds one selection string, which is never null and by which the cell is
 * compared and hashed. The static serializer writes the string with writeUTF and reads it back
 * with readUTF, so a cell comes back with the same text.
 */
package com.quaderex.spark.fragmentselector;

import java.io.IOException;

import org.knime.core.data.DataCell;
import org.knime.core.data.DataCellDataInput;
import org.knime.core.data.DataCellDataOutput;
import org.knime.core.data.DataCellSerializer;
import org.knime.core.data.DataType;

public final class SparkSelectorCell extends DataCell implements SparkSelectorValue {
    
    private static final long serialVersionUID = -5008097185734745691L;
    
    /**
     * Unique data type instance for all cells of this type.
     */
    public static final DataType TYPE = DataType.getType(SparkSelectorCell.class);
    
    /**
     * Returns a serializer for {@link SparkSelectorCell} cells.
     */
    public static DataCellSerializer<SparkSelectorCell> getCellSerializer() {
        return new DataCellSerializer<SparkSelectorCell>() {

            @Override
            public void serialize(SparkSelectorCell cell, DataCellDataOutput output) throws IOException {
                output.writeUTF(cell.selection);
            }
            @Override
            public SparkSelectorCell deserialize(DataCellDataInput input) throws IOException {
                return new SparkSelectorCell(input.readUTF());
            }
        };
    }
    
    private final String selection;
    
    /**
     * Rejecting null here means that toString, equalsDataCell and hashCode can use the string
     * without checks.
     */
    public SparkSelectorCell(String selection) {
        if (selection == null)
            throw new NullPointerException();
        this.selection = selection;
    }
    
    @Override
    public String toString() {
        // Each whitespace character becomes one space, so "a\r\nb\tc" shows as "a  b c" on one
        // line; the stored value keeps its original whitespace.
        return selection.replaceAll("\\s", " ");
    }
    
    @Override
    protected boolean equalsDataCell(DataCell dc) {
        // Equality compares the exact stored text, so two selections that differ only in
        // whitespace are unequal even when toString shows them the same.
        if (dc instanceof SparkSelectorCell)
            return ((SparkSelectorCell)dc).selection.equals(selection);
        return false;
    }

    @Override
    public int hashCode() {
        return selection.hashCode();
    }
}
