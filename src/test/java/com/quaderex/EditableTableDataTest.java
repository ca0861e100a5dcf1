/*
 * Tests EditableTableData on small tables whose cells are all strings. The tests cover appending
 * tables with different columns, joining model data on key columns, and adding, retyping and
 * removing columns. They also cover naming rows from a BufferedDataTable and writing the data back
 * as a new table.
 */
package com.quaderex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.knime.core.data.DataCell;
import org.knime.core.data.DataColumnSpecCreator;
import org.knime.core.data.DataTableSpec;
import org.knime.core.data.DataType;
import org.knime.core.data.MissingCell;
import org.knime.core.data.def.DoubleCell;
import org.knime.core.data.def.StringCell;
import org.knime.core.node.BufferedDataTable;
import org.knime.core.node.NodeHost;

class EditableTableDataTest {

    /**
     * "m1,a1" becomes the cells [m1, a1]. Rows are named "row 0", "row 1" and so on, from the row
     * count at the time each row is added.
     */
    private static EditableTableData table(final String[] columns, final DataType[] types, final String... rowsOfCells) {
        final EditableTableData table = new EditableTableData(new DataTableSpec(DataTableSpec.createColumnSpecs(columns, types)));
        for (final String row : rowsOfCells) {
            final List<DataCell> cells = new ArrayList<>();
            for (final String value : row.split(",")) {
                cells.add(new StringCell(value));
            }
            table.addRow("row " + table.numberOfRows(), cells);
        }
        return table;
    }

    private static final DataType[] TWO_STRINGS = {StringCell.TYPE, StringCell.TYPE};

    @Test
    void appendingAddsTheOtherColumnsAndRowsWithMissingCellsWhereATableLacksAColumn() {
        final EditableTableData first = table(new String[] {"Name", "A"}, TWO_STRINGS, "m1,a1");
        final EditableTableData second = table(new String[] {"Name", "B"}, TWO_STRINGS, "m2,b2");
        // Name,A plus Name,B gives Name, A, B. The first row lacks B, so (0, 2) is missing. The
        // second row lacks A, which prints as "?", the text of a missing cell.
        first.appendTable(second);
        assertEquals(3, first.numberOfColumns());
        assertEquals(2, first.numberOfRows());
        assertTrue(first.getCell(0, 2).isMissing());
        assertEquals(List.of("m2", "?", "b2"), first.getRow(1).stream().map(DataCell::toString).toList());

        // Appending a table with column C but no rows leaves the count at 3, so C is not added.
        first.appendTable(table(new String[] {"C"}, new DataType[] {StringCell.TYPE}));
        assertEquals(3, first.numberOfColumns());
    }

    @Test
    void joiningFillsTheNewColumnsFromTheFirstRowWithTheSameKey() {
        final EditableTableData molecules = table(new String[] {"Molecule name", "A"}, TWO_STRINGS, "m1,a1", "m2,a2", "m3,a3");
        // m1 appears twice; the test expects the earlier row's 0.1, not 9. m3 has no match.
        final EditableTableData model = table(new String[] {"Title", "E1"}, TWO_STRINGS, "m2,0.2", "m1,0.1", "m1,9");
        molecules.joinModelDataOnColumn(model, "Molecule name", "Title");
        // Both the Title key column and E1 are added, so row 0 becomes m1, a1, m1, 0.1.
        assertEquals(List.of("m1", "a1", "m1", "0.1"), molecules.getRow(0).stream().map(DataCell::toString).toList());
        assertEquals("0.2", molecules.getCell(1, 3).toString());
        assertTrue(molecules.getCell(2, 3).isMissing());

        // An unknown column on either side of the join is rejected.
        assertThrows(IllegalArgumentException.class, () -> molecules.joinModelDataOnColumn(model, "Nope", "Title"));
        assertThrows(IllegalArgumentException.class, () -> molecules.joinModelDataOnColumn(model, "A", "Nope"));
    }

    @Test
    void aColumnIsAddedOnceAndRefusedUnderTheSameNameWithAnotherType() {
        final EditableTableData table = table(new String[] {"Name", "A"}, TWO_STRINGS, "m1,1.5");
        // A second "A" of the same type is ignored, leaving 2 columns; an "A" of another type
        // throws.
        table.addColumn(new DataColumnSpecCreator("A", StringCell.TYPE).createSpec());
        assertEquals(2, table.numberOfColumns());
        assertThrows(IllegalArgumentException.class,
            () -> table.addColumn(new DataColumnSpecCreator("A", DoubleCell.TYPE).createSpec()));

        table.addRow("row 1", new ArrayList<>(List.of(new StringCell("m2"), new MissingCell("none"))));
        table.addRow("row 2", new ArrayList<>(List.of(new StringCell("m3"), new StringCell("n/a"))));
        // Retyping to double converts each cell: "1.5" becomes 1.5, while the existing missing
        // cell and the unparseable "n/a" both end up missing.
        table.setColumnSpec(1, new DataColumnSpecCreator("A", DoubleCell.TYPE).createSpec());
        assertEquals(new DoubleCell(1.5), table.getCell(0, 1));
        assertTrue(table.getCell(1, 1).isMissing() && table.getCell(2, 1).isMissing());
        // Removing a column that does not exist throws nothing.
        table.removeColumn("Absent");
        table.removeColumn("Name");
        assertEquals(List.of("A"), List.of(table.getColumnName(0)));
        assertThrows(IllegalArgumentException.class, () -> table.getRow("no such row"));
    }

    @Test
    void rowsAreNamedByTableIdAndPositionOrByTheirKeys() throws Exception {
        final BufferedDataTable input = Nodes.table(Nodes.LIGANDS);
        final EditableTableData unique = new EditableTableData(input, EditableTableData.UniqueRowNames.USE_UNIQUE_ROW_NAMES);
        // Unique names are the table id, a hyphen and the row index, so row 2 is "<id>-2". The
        // other mode below uses the row keys instead, giving benzoic_acid for row 2.
        assertEquals(input.getBufferedTableId() + "-2", unique.getRowName(2));
        final EditableTableData byKey = new EditableTableData(input, EditableTableData.UniqueRowNames.USE_DATA_TABLE_ROW_NAMES);
        assertEquals("benzoic_acid", byKey.getRowName(2));

        // Writing back keeps the row count and the row keys, starting with phenol.
        final BufferedDataTable copy = byKey.createTable(NodeHost.createExecutionContext());
        assertEquals(input.getRowCount(), copy.getRowCount());
        assertEquals("phenol", copy.iterator().next().getKey().getString());
    }
}
