package com.quaderex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.knime.core.data.DataCell;
import org.knime.core.data.DataColumnSpec;
import org.knime.core.data.DataRow;
import org.knime.core.data.DataTableSpec;
import org.knime.core.data.MissingCell;
import org.knime.core.data.RowKey;
import org.knime.core.data.def.DefaultRow;
import org.knime.core.data.def.DoubleCell;
import org.knime.core.node.BufferedDataContainer;
import org.knime.core.node.BufferedDataTable;
import org.knime.core.node.ExecutionContext;

/**
 * In memory representation of a table of molecules. Each row keeps its
 * {@link DataCell}s, and rows and columns can be added, removed and joined
 * before the table is written out again.
 */
public final class EditableTableData {
	/**
	 * Selects whether row names are generated from the source table id and row position, or copied
	 * from the input row keys.
	 */
	public static enum UniqueRowNames {
		USE_UNIQUE_ROW_NAMES,
		USE_DATA_TABLE_ROW_NAMES
	}
	/**
	 * Shared instance whose lists are immutable; any add or remove on it throws
	 * UnsupportedOperationException.
	 */
	public static final EditableTableData EMPTY_TABLE = new EditableTableData();
	private final List<DataColumnSpec> m_spec;
	private final List<List<DataCell>> m_modelData;
	private final List<String> m_rowNames;
	private final UniqueRowNames useTableUniqueRowNames;

	// Backs EMPTY_TABLE; its lists are immutable
	private EditableTableData() {
		m_spec = Collections.emptyList();
		m_modelData = Collections.emptyList();
		m_rowNames = Collections.emptyList();
		useTableUniqueRowNames = UniqueRowNames.USE_UNIQUE_ROW_NAMES;
	}

	/**
	 * Reads the table twice, once for cells and once for row names, so both lists follow the
	 * table's iteration order and stay index-aligned.
	 */
	public EditableTableData(BufferedDataTable table, UniqueRowNames useTableUniqueRowNames) {
		this.useTableUniqueRowNames = useTableUniqueRowNames;
		m_spec = getSpecAsList(table);
		m_modelData = getDataAsList(table);
		m_rowNames = getRowNamesAsList(table);
	}

	// Creates a table with the given columns and no rows, so that rows can be
	// added later.
	public EditableTableData(DataTableSpec dataTableSpec) {
		m_spec = getSpecAsList(dataTableSpec);
		m_modelData = new ArrayList<>();
		m_rowNames = new ArrayList<>();
		useTableUniqueRowNames = UniqueRowNames.USE_DATA_TABLE_ROW_NAMES;
	}

	public UniqueRowNames isTableUsingUniqueRowNames() {
		return this.useTableUniqueRowNames;
	}

	/**
	 * The index must already exist; this replaces a name and never grows the list.
	 */
	public void setRowNames(int rowIndex, String rowName) {
		m_rowNames.set(rowIndex, rowName);
	}

	public List<DataColumnSpec> getSpec() {
		return new ArrayList<>(m_spec);
	}

	public String getRowName(int rowIndex) {
		return m_rowNames.get(rowIndex);
	}

	/**
	 * Returns a copy, so edits to the result do not change the table.
	 */
	public List<DataCell> getRow(int rowIndex) {
		return new ArrayList<>(m_modelData.get(rowIndex));
	}

	/**
	 * Linear scan that returns the first row with this name; throws when no row has it.
	 */
	public List<DataCell> getRow(String rowName) {
		for (int i = 0; i < m_rowNames.size(); i++) {
			if (m_rowNames.get(i).equals(rowName)) {
				return getRow(i);
			}
		}
		throw new IllegalArgumentException("Invalid row name \"" + rowName + "\"");
	}

	public int numberOfRows() {
		return m_modelData.size();
	}

	/**
	 * The row list is stored as given, not copied, and must match the current column count for
	 * createTable to succeed.
	 */
	public void addRow(String rowName, List<DataCell> row) {
		m_rowNames.add(rowName);
		m_modelData.add(row);
	}

	public DataCell getCell(int rowId, int colId) {
		return m_modelData.get(rowId).get(colId);
	}

	/**
	 * Row cells and row names are removed together to keep them index-aligned.
	 */
	public void removeRow(int rowIndex) {
		m_modelData.remove(rowIndex);
		m_rowNames.remove(rowIndex);
	}

	public boolean containsColumn(String colName) {
		if (getColumnIndex(colName) >= 0) {
			return true;
		}
		return false;
	}

	/**
	 * Cells are removed from every row before the spec so that row width and column count match
	 * again.
	 */
	public void removeColumn(int colIndex) {
		for (List<DataCell> row : m_modelData) {
			row.remove(colIndex);
		}
		m_spec.remove(colIndex);
	}

	/**
	 * Does nothing when the column is absent.
	 */
	public void removeColumn(String colName) {
		int index = getColumnIndex(colName);
		if (index >= 0) {
			for (List<DataCell> row : m_modelData) {
				row.remove(index);
			}
			m_spec.remove(index);
		}
	}

	/**
	 * A column with the same name and type is skipped; the same name with another type throws. New
	 * columns are filled with missing cells in existing rows.
	 */
	public void addColumn(DataColumnSpec col) {
		int currentIndex = getColumnIndex(col.getName());
		if (currentIndex >= 0) {
			if (!m_spec.get(currentIndex).getType().equals(col.getType())) {
				throw new IllegalArgumentException("Two tables have a column called " + col.getName()
						+ " but they have a different types.");
			} else {
				return;
			}
		}
		m_spec.add(col);
		for (List<DataCell> row : m_modelData) {
			row.add(new MissingCell("Value not found in input table"));
		}
	}

	public String getColumnName(int colIndex) {
		return m_spec.get(colIndex).getName();
	}
	/**
	 * @param colName
	 * @return -1 when not found.
	 */
	public int getColumnIndex(String colName) {
		// Returns the first match, so a duplicated name resolves to its lowest index.
		int index = -1;
		for (int i = 0; i < m_spec.size(); i++) {
			if (m_spec.get(i).getName().equals(colName)) {
				index = i;
				break;
			}
		}
		return index;
	}

	public void removeColumns(Set<String> columns) {
		for (String col : columns) {
			removeColumn(col);
		}
	}

	public int numberOfColumns() {
		return m_spec.size();
	}

	private List<List<DataCell>> getDataAsList(BufferedDataTable table) {
		List<List<DataCell>> rows = new ArrayList<>();
		for (DataRow row : table) {
			List<DataCell> cells = new ArrayList<>();
			rows.add(cells);
			for (DataCell cell : row) {
				cells.add(cell);
			}
		}
		return rows;
	}

	private List<String> getRowNamesAsList(BufferedDataTable table) {
		List<String> rowNames = new ArrayList<>();
		int i = 0;
		for (DataRow row : table) {
			// Generated names use the zero-based position, so row 0 of a table gets index 0
			// regardless of its original key.
			if (this.useTableUniqueRowNames.equals(UniqueRowNames.USE_UNIQUE_ROW_NAMES)) {
				rowNames.add(Util.formatUniqueRowNames(table.getBufferedTableId(), i));
			} else {
				rowNames.add(row.getKey().getString());
			}
			i++;
		}
		return rowNames;
	}

	private List<DataColumnSpec> getSpecAsList(BufferedDataTable table) {
		return getSpecAsList(table.getDataTableSpec());
	}

	private List<DataColumnSpec> getSpecAsList(DataTableSpec dataTableSpec) {
		List<DataColumnSpec> additionalSpecs = new ArrayList<>();
		for (DataColumnSpec col : dataTableSpec) {
			additionalSpecs.add(col);
		}
		return additionalSpecs;
	}

	/**
	 * Each row name becomes a RowKey, so duplicate names from appended tables would clash when
	 * rows are added to the container.
	 */
	public BufferedDataTable createTable(ExecutionContext exec) {
		DataTableSpec outSpec = new DataTableSpec(m_spec.toArray(new DataColumnSpec[m_spec.size()]));
		BufferedDataContainer outContainer = exec.createDataContainer(outSpec);
		for (int i = 0; i < m_modelData.size(); i++) {
			RowKey rowKey = new RowKey(m_rowNames.get(i));
			outContainer.addRowToTable(new DefaultRow(rowKey, m_modelData.get(i)));
		}
		outContainer.close();
		return outContainer.getTable();
	}

	/**
	 * The new column type can be different than the original data type. This
	 * means that the data needs to be adapted so it can be exported: a missing
	 * cell stays missing, and text that is no number becomes a missing cell.
	 * 
	 * @param colIndex
	 *            Index of the column
	 * @param createSpec
	 *            Spec with the new type
	 */
	public void setColumnSpec(int colIndex, DataColumnSpec createSpec) {
		for (List<DataCell> row : m_modelData) {
			if (createSpec.getType().equals(DoubleCell.TYPE) && !row.get(colIndex).isMissing()) {
				try {
					row.set(colIndex, new DoubleCell(Double.parseDouble(row.get(colIndex).toString())));
				} catch (NumberFormatException e) {
					row.set(colIndex, new MissingCell(e.getMessage()));
				}
			}
		}
		m_spec.set(colIndex, createSpec);
	}

	/**
	 * Adds the columns of the given table to this table and fills them, for
	 * each row, with the values of the first row of the given table whose
	 * value in table2ColumnName equals this row's value in table1ColumnName.
	 * 
	 * @param additionalData
	 * @param table1ColumnName
	 * @param table2ColumnName
	 */
	public void joinModelDataOnColumn(EditableTableData additionalData, String table1ColumnName,
			String table2ColumnName) {

		// Returning before the column lookup means an empty other table never adds columns and
		// never checks the join columns.
		if (additionalData.m_modelData.isEmpty()) {
			// Nothing to join when the other table has no rows
			return;
		}
		int column1Index = getColumnIndex(table1ColumnName);
		int column2Index = additionalData.getColumnIndex(table2ColumnName);
		if (column1Index == -1) {
			throw new IllegalArgumentException("Cannot find " + table1ColumnName + " in table 1");
		}
		if (column2Index == -1) {
			throw new IllegalArgumentException("Cannot find " + table2ColumnName + " in table 2");
		}
		// Columns from index startingSize onward are the ones joinColumns appends; columns both
		// tables already share are not refilled.
		int startingSize = m_spec.size();
		joinColumns(additionalData);
		for (int rowIndex = 0; rowIndex < numberOfRows(); ++rowIndex) {
			List<DataCell> cells1 = m_modelData.get(rowIndex);
			// Rows with no match keep the missing cells that addColumn put in.
			List<DataCell> cells2 = additionalData.getRowWithCellInColumn(cells1.get(column1Index), column2Index);
			for (int i = startingSize; i < m_spec.size(); ++i) {
				int cellIndex = additionalData.getColumnIndex(m_spec.get(i).getName());
				if (cellIndex >= 0 && cells2 != null) {
					cells1.set(i, cells2.get(cellIndex));
				}
			}
		}
	}

	/**
	 * Adds the columns of the given table that this table does not have yet,
	 * filled with missing cells.
	 * 
	 * @param additionalData
	 */
	public void joinColumns(EditableTableData additionalData) {
		for (DataColumnSpec spec : additionalData.m_spec) {
			addColumn(spec);
		}
	}

	/**
	 * Linear search.
	 * 
	 * @param cell
	 * @param columnIndex
	 * @return the first row holding cell in the column, or null
	 */
	private List<DataCell> getRowWithCellInColumn(DataCell cell, int columnIndex) {
		for (List<DataCell> cells : m_modelData) {
			if (cells.get(columnIndex).equals(cell)) {
				return cells;
			}
		}
		return null;
	}

	public void appendTable(EditableTableData additionalData) {

		// An empty other table adds neither rows nor columns.
		if (additionalData.m_modelData.isEmpty()) {
			// Nothing to append when the other table has no rows
			return;
		}

		for (DataColumnSpec spec : additionalData.m_spec) {
			addColumn(spec);
		}

		// Columns this table has but the other lacks are filled with missing cells; row names are
		// copied as they are, with no duplicate check.
		for (int rowIndex = 0; rowIndex < additionalData.numberOfRows(); ++rowIndex) {
			m_rowNames.add(additionalData.m_rowNames.get(rowIndex));
			List<DataCell> cells = new ArrayList<>();
			for (DataColumnSpec spec : m_spec) {
				int cellIndex = additionalData.getColumnIndex(spec.getName());
				if (cellIndex >= 0) {
					cells.add(additionalData.getCell(rowIndex, cellIndex));
				} else {
					cells.add(new MissingCell("Value not found in input table"));
				}
			}
			m_modelData.add(cells);
		}
	}
}
