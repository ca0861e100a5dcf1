/*
 * Runs an external matrix program on the input molecules and converts its CSV output into a table
 * of SMILES, optional activity and distance vector cells. validateInSpecs refreshes the activity
 * column choices and rejects the disparity matrix type when no activity column is chosen.
 * createArgsString writes the molecules, plus each row's activity under a fixed tag in disparity
 * mode, and createAdditionalOptionString passes the matrix type, units and that tag.
 * populateOutputTableForPorts reads the CSV with typed columns, and createDistanceVectorDataTable
 * fills the diagonal and converts values by matrix type. The selected matrix type drives every
 * layout step.
 */
package com.quaderex.aminer;

import com.quaderex.CommandLineNodeModel;
import com.quaderex.EditableTableData;
import com.quaderex.Port;
import com.quaderex.Util;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.knime.base.node.io.filereader.ColProperty;
import org.knime.base.node.io.filereader.FileAnalyzer;
import org.knime.base.node.io.filereader.FileReaderNodeSettings;
import org.knime.base.node.io.filereader.InterruptedExecutionException;
import org.knime.chem.base.util.MolSyntaxException;
import org.knime.chem.types.SmilesCell;
import org.knime.core.data.DataCell;
import org.knime.core.data.DataColumnSpec;
import org.knime.core.data.DataRow;
import org.knime.core.data.DataTableSpec;
import org.knime.core.data.DataType;
import org.knime.core.data.DoubleValue;
import org.knime.core.data.def.DoubleCell;
import org.knime.core.node.BufferedDataTable;
import org.knime.core.node.CanceledExecutionException;
import org.knime.core.node.ExecutionContext;
import org.knime.core.node.InvalidSettingsException;
import org.knime.core.node.NodeSettingsRO;
import org.knime.core.node.defaultnodesettings.SettingsModel;
import org.knime.core.node.defaultnodesettings.SettingsModelString;
import org.knime.core.util.tokenizer.SettingsStatus;
import org.knime.distmatrix.type.DistanceVectorDataCell;
import org.knime.distmatrix.type.DistanceVectorDataCellFactory;

final class AMinerNodeModel extends CommandLineNodeModel<AMinerPorts, AMinerOptions> {


	/**
	 * Tag name under which each row's activity text is written beside the molecules; the same name
	 * is passed with -a so the program reads activity from it.
	 */
	private static final String ACTIVITY_TAG = "_cresset_aminer_activity";

	protected AMinerNodeModel() {
		super(new AMinerPorts(), new AMinerOptions());
	}

	@Override
	protected List<String[]> linuxPath() {
		return Collections.singletonList(new String[]{"Forge", "bin", "aminer"});
	}
	@Override
	protected List<String[]> windowsPath() {
		return Collections.singletonList(new String[]{"Forge", "aminer.exe"});
	}
	@Override
	protected String environmentVariableForBinary() {
		return "CRESSET_ACTIVITYMINER_EXE";
	}

	@Override
	protected String prefix() {
		return "aminer";
	}

	@Override
	protected List<String> createAdditionalOptionString(final BufferedDataTable[] inData) throws IOException, CanceledExecutionException {
		final AMinerOptions opt = getOptions();
		final List<String> options = new ArrayList<>();

		options.add(opt.getMatrixTypeOption());
		options.add(opt.getUnitsOption());
		// The -a switch is added only in disparity mode, matching createArgsString, which writes
		// the activity tag only in that mode.
		if (opt.matrixType.model.getStringValue().equals(AMinerOptions.DISPARITY_MATRIX)) {
			options.add(" -a "+ACTIVITY_TAG);
		}

		return options;
	}

	@Override
	protected List<String> createArgsString(final BufferedDataTable[] inData, final ExecutionContext exec) throws CanceledExecutionException {
		final AMinerOptions opt = getOptions();
		final String molsName;
		if (opt.matrixType.model.getStringValue().equals(AMinerOptions.DISPARITY_MATRIX)) {
			// One tag map per row, in table order, goes to Util.writeTable together with the same
			// table, so each activity value lines up with its molecule.
			List<Map<String, String>> additionalTags = findActivityData(inData[0]);
			molsName = Util.writeTable(getPorts().input(0), inData[0], additionalTags);
		} else {
			molsName = Util.writeTable(getPorts().input(0), inData[0]);
		}
		return Collections.singletonList(molsName);
	}

	/**
	 * Compares the trimmed activity option string with each column name, ignoring case, and
	 * returns the position of the first match. If that string is "pKi" and the columns are SMILES
	 * and PKI, the result is 1. A blank string or no match gives -1.
	 */
	private int findColumnContainingActivityData(final DataTableSpec tableSpec) {
		String userTagName = getOptions().activity.optionString().trim();
		if (userTagName.length() > 0) {
			int count = 0;
			for (final DataColumnSpec spec : tableSpec) {
				if (spec.getName().equalsIgnoreCase(userTagName)) {
					return count;
				}
				count++;
			}
			return -1;
		} else {
			return -1;
		}
	}

	private List<Map<String, String>> findActivityData(final BufferedDataTable table) {
		final List<Map<String, String>> results = new ArrayList<>();

		int colId = findColumnContainingActivityData(table.getSpec());

		for (DataRow row : table) {
			Map<String, String> map = new HashMap<>();
			map.put(ACTIVITY_TAG, row.getCell(colId).toString());
			results.add(map);
		}

		return results;
	}

	@Override
	protected void validateInSpecs(final DataTableSpec[] inSpecs) throws InvalidSettingsException {
		final AMinerOptions opt = getOptions();

		if (inSpecs[0] != null) {
			String[] columnNames = inSpecs[0].getColumnNames();
			List<String> columnNamesList= new ArrayList<>();
			columnNamesList.add(" ");
			for (String name: columnNames) {
				columnNamesList.add(name);
			}
			// Choices are rebuilt from the current input columns, with a leading single-space
			// entry, and null as the selection.
			opt.activity.setOptionValues(columnNamesList, null);
		}
		String userTagName = opt.activity.optionString().trim();
		// Disparity mode needs activity values, so an empty trimmed option string is rejected
		// here, before any execution.
		if (userTagName.length() == 0 && opt.matrixType.model.getStringValue().equals(AMinerOptions.DISPARITY_MATRIX)) {
			throw new InvalidSettingsException("Select the column which contains the activity data or set the matrix type to \"Similarity Matrix\"");
		}
	}

	@Override
	protected void loadValidatedSettingsFrom(NodeSettingsRO settings) throws InvalidSettingsException {
		for (SettingsModel settingsModel : getMembers()) {
			// Before the activity model loads, its choices are narrowed to just the stored name.
			// This lets optionString, which looks the selection up in that map, find it.
			if (settingsModel.equals(getOptions().activity.model)) {
				SettingsModelString settingsModelString = (SettingsModelString)settingsModel;
				String s = settings.getString(settingsModelString.getKey());
				getOptions().activity.setOptionValues(Collections.singleton(s),s );
			}
			settingsModel.loadSettingsFrom(settings);
		}
	}

	@Override
	protected void populateOutputTableForPorts(
			final BufferedDataTable[] inData,
			final ExecutionContext exec,
			final Port[] ports,
			final String outputName,
			final String errName,
			final BufferedDataTable[] outputTables)
			throws IOException, MolSyntaxException, InterruptedExecutionException, CanceledExecutionException {
		// the output is a CSV file with a SMILES column followed by the matrix values
		final URL csvUrl = new File(outputName).toURI().toURL();

		// get the basic settings
		FileReaderNodeSettings settings = Util.createCsvSettingsFromFile(csvUrl);

		// the first column holds the row headers
		settings.setFileHasRowHeaders(true);
		settings.setFileHasRowHeadersUserSet(true);
		// The row header column's property is removed so that the remaining properties line up
		// with the data columns.
		Vector<ColProperty> prop = settings.getColumnProperties();
		prop.remove(0);
		settings.setColumnProperties(prop);

		// Re-analysing with the adjusted settings fills in the column details. After that, the
		// SMILES column is forced to SmilesCell and all other columns, activity included, to
		// DoubleCell.
		settings = FileAnalyzer.analyze(settings, null);
		for (ColProperty p : settings.getColumnProperties()) {
			if (p.getColumnSpec().getName().equals("SMILES")) {
				p.changeColumnType(DataType.getType(SmilesCell.class));
			} else {
				p.changeColumnType(DataType.getType(DoubleCell.class));
			}
		}

		final SettingsStatus status = settings.getStatusOfSettings();
		if (status.getNumOfErrors() > 0) {
			throw new IllegalStateException(status.getErrorMessage(0));
		}

		BufferedDataTable matrixTable = Util.createTableFromFileSettings(settings, exec);
		outputTables[0] = this.createDistanceVectorDataTable(exec, matrixTable);
	}

	private DataTableSpec createDistanceVectorDataSpec() {
		// Disparity output carries the activity column between SMILES and the matrix; the other
		// types have only SMILES and the matrix.
		if (getOptions().matrixType.model.getStringValue().equals(AMinerOptions.DISPARITY_MATRIX)) {

	        return new DataTableSpec(DataTableSpec.createColumnSpecs(
	        		new String[]{"SMILES", "Activity (pKi)", "Distance Matrix"},
	        		new DataType[]{SmilesCell.TYPE, DoubleCell.TYPE, DistanceVectorDataCell.TYPE}));
		} else {
			return new DataTableSpec(DataTableSpec.createColumnSpecs(
	        		new String[]{"SMILES", "Distance Matrix"},
	        		new DataType[]{SmilesCell.TYPE, DistanceVectorDataCell.TYPE}));
		}
	}

	private BufferedDataTable createDistanceVectorDataTable(final ExecutionContext exec, final BufferedDataTable matrixTable) throws IOException {
		boolean includeActivity = getOptions().matrixType.model.getStringValue().equals(AMinerOptions.DISPARITY_MATRIX);
		boolean convertToDistance = getOptions().matrixType.model.getStringValue().equals(AMinerOptions.DISTANCE_MATRIX);

		DataTableSpec outSpec = createDistanceVectorDataSpec();
		// Row names come from the read table's row keys, which are the CSV's first column.
		final EditableTableData csvTable = new EditableTableData(matrixTable, EditableTableData.UniqueRowNames.USE_DATA_TABLE_ROW_NAMES);
		final EditableTableData newTable = new EditableTableData(outSpec);

		int r, c;
		// Every cell built in this call gets the same signature, taken from the current time cut
		// to an int.
		final int signature = (int)System.currentTimeMillis();
		for (r = 0; r < csvTable.numberOfRows(); r++) {
			final List<DataCell> newRow = new ArrayList<>();
			newRow.add(csvTable.getCell(r, 0));
			if (includeActivity) {
				newRow.add(csvTable.getCell(r, 1));
			}
			// Matrix values start after SMILES and, in disparity mode, after activity too. With
			// six columns in that mode, firstIndex is 2 and each row gets four values.
			final int firstIndex = includeActivity ? 2 : 1;
			final int lastIndex = csvTable.numberOfColumns();
			final double data[] = new double[lastIndex-firstIndex];
			for (c = firstIndex; c < lastIndex; c++) {
				final DataCell cell = csvTable.getCell(r, c);
				if (!(cell instanceof DoubleValue)) {
					throw new IOException("Expected cell at row " + csvTable.getRowName(r) + " column " + csvTable.getColumnName(c) + " to have a double cell");
				}
				// Cells where the column offset equals the row index form the diagonal, which
				// assumes the matrix columns are in the same order as the rows. The diagonal is
				// set to 0 for disparity and distance matrices and to 1 for a similarity matrix,
				// whatever the CSV holds.
				if (r == (c - firstIndex)) {
					if (includeActivity || convertToDistance)
						data[c-firstIndex] = 0.0;
					else 
						data[c-firstIndex] = 1.0;
				} else {
					// Distance is one minus the similarity, so 0.8 becomes 0.2; the other types
					// keep the CSV value.
					if (convertToDistance) 
						data[c-firstIndex] = 1.0-((DoubleValue)cell).getDoubleValue();
					else 
						data[c-firstIndex] = ((DoubleValue)cell).getDoubleValue();
				}
			}
			newRow.add(DistanceVectorDataCellFactory.createCell(r, data, signature));
			newTable.addRow(csvTable.getRowName(r), newRow);
		}

		return newTable.createTable(exec);
	}
	@Override protected void addTags() {}
	/**
	 * Reports the same spec that execution builds, chosen by the current matrix type.
	 */
	@Override protected void configure(final DataTableSpec[] inSpecs, final DataTableSpec[] outTables) {
		outTables[0] = createDistanceVectorDataSpec();
	}
}
