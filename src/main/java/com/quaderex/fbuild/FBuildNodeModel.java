/*
 * Runs an external model-building command-line tool on the molecules in the first input table,
 * optionally with a second table as a test set, and turns the files the tool writes into three
 * output tables. Option building creates a temporary output directory and records it in outputDir;
 * createArgsString writes the first table with each row's chosen activity value under
 * ACTIVITY_TAG, the tag that the -a switch names. populateOutputTableForPorts then reads the SDF,
 * CSV and project files from outputDir and sets it back to null, so it must follow option building
 * in the same run. Validation checks the activity column, the column types of the two tables, the
 * similarity range and the field choice.
 */
package com.quaderex.fbuild;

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

import org.knime.base.node.io.filereader.InterruptedExecutionException;
import org.knime.chem.base.util.MolSyntaxException;
import org.knime.core.data.DataCell;
import org.knime.core.data.DataColumnSpec;
import org.knime.core.data.DataColumnSpecCreator;
import org.knime.core.data.DataRow;
import org.knime.core.data.DataTableSpec;
import org.knime.core.data.DataType;
import org.knime.core.data.def.DoubleCell;
import org.knime.core.data.def.IntCell;
import org.knime.core.data.def.StringCell;
import org.knime.core.node.BufferedDataTable;
import org.knime.core.node.CanceledExecutionException;
import org.knime.core.node.ExecutionContext;
import org.knime.core.node.InvalidSettingsException;
import org.knime.core.node.NodeSettingsRO;
import org.knime.core.node.defaultnodesettings.SettingsModel;
import org.knime.core.node.defaultnodesettings.SettingsModelString;

final class FBuildNodeModel extends CommandLineNodeModel<FBuildPorts, FBuildOptions> {
	/**
	 * Base file name inside outputDir; the tool is pointed at outputDir/output, and the results
	 * are read back as output.sdf, output.model.csv, output.fqj and output.model.fqj.
	 */
	private final static String OUTPUT_NAME = "output";
	/**
	 * The same tag names the extra per-molecule field written by createArgsString and the -a
	 * switch, so the two must stay identical.
	 */
	private final static String ACTIVITY_TAG = "_cresset_fbuild_activity";
	/**
	 * Null between runs; set in createAdditionalOptionString and read in
	 * populateOutputTableForPorts and cleanup.
	 */
	private File outputDir;

    protected FBuildNodeModel() {
        super(new FBuildPorts(), new FBuildOptions());
        outputDir = null;
    }
    
    @Override
    protected void addTags() {
    	// tags added by fbuild, registered here so that they are included in the table spec
    	addTag("Conformer", IntCell.TYPE);
        addTag("Isomer", IntCell.TYPE);
        addTag("Dist to model", StringCell.TYPE);
        addTag("Similarity", DoubleCell.TYPE);
        addTag("Predicted_Activity", DoubleCell.TYPE);
        addTag("Role", StringCell.TYPE);
    }
    
	@Override
	protected List<String[]> linuxPath() {
		return Collections.singletonList(new String[] { "Forge", "bin", "fbuild" });
	}

	@Override
	protected List<String[]> windowsPath() {
		return Collections.singletonList(new String[] { "Forge", "fbuild.exe" });
	}

	@Override
	protected String environmentVariableForBinary() {
		return "CRESSET_FORGEBUILD_EXE";
	}

	@Override
	protected String prefix() {
		return "fbuild";
	}
	
	@Override
	protected List<String> createAdditionalOptionString(BufferedDataTable[] inData) throws IOException, CanceledExecutionException {
		FBuildOptions opt = getOptions();
		List<String> options = new ArrayList<String>();
		
		//fbuild parameters
		options.add(opt.getFieldsOption());
		options.add(opt.getPartitionOption());
		options.add(opt.getUnitsOption());
		options.add(opt.getWeightModeOption());
		options.add(opt.getWeightOption());
		options.add(opt.getCrossValidationOption());
		
		// add activity column to the arguments
		options.add(" -a " + ACTIVITY_TAG);
		
		// add the second input port if it is connected
		if (inData[1] != null) {
			// Only the second table goes in as a port option; the first table is written
			// separately and passed as the positional argument from createArgsString.
			options.add(createPortOptionString(getPorts().input(1), inData[1]));
		}
		
		// Each run gets a fresh temporary directory, so results from earlier runs are not reused.
		outputDir = Util.createTempDirectory("FBuild");
        options.add(" -o " + Util.sanitiseArgument(new File(outputDir, OUTPUT_NAME).getAbsolutePath()));
        
        return options;
	}
	
	@Override
	protected List<String> createArgsString(BufferedDataTable[] inData, ExecutionContext exec) throws CanceledExecutionException {
		// additional tag per row containing the activity data
		List<Map<String,String>> additionalTags = findActivityData(inData[0]);
		// write input table
		String molsName = Util.writeTable(getPorts().input(0), inData[0], additionalTags);
		// The tool receives one positional argument, the file the first input table was written
		// to.
		return Collections.singletonList(molsName);
	}
	
	/**
	 * Finds the column whose name equals the trimmed activity option, ignoring case, and returns
	 * the index of the first match, or -1 when the option is blank or nothing matches. Example: an
	 * option of " pIC50 " trims to "pIC50", which matches a column "PIC50" at position 2, giving
	 * 2.
	 */
	private int findColumnContainingActivityData(DataTableSpec tableSpec) {
		String userTagName = getOptions().activity.optionString().trim();
		int colId = -1;
		if (userTagName.length() > 0) {
			int count = 0;
			for (DataColumnSpec spec : tableSpec) {
				if (spec.getName().equalsIgnoreCase(userTagName)) {
					colId = count;
					break;
				}
				count += 1;
			}
		}
		return colId;
	}
	
	/**
	 * Builds one single-entry map per row in table order, holding that row's activity cell as text
	 * under ACTIVITY_TAG.
	 */
	private List<Map<String,String>> findActivityData(BufferedDataTable table) {
		// we want to add whichever column is selected as the activity to a map that will be used to add an additional tag
		// to fbuild input sdf
		List<Map<String,String>> results = new ArrayList<>();
		// find the column we want
		int colId = findColumnContainingActivityData(table.getSpec());
		
		// for each row, add the data to the map
		for (DataRow row : table) {
			Map<String,String> map = new HashMap<String,String>();
			map.put(ACTIVITY_TAG, row.getCell(colId).toString());
			results.add(map);
		}
		return results;
	}
    
    @Override
    protected void configure(DataTableSpec[] inSpecs, DataTableSpec[] outTables) {
    	// When model data is joined in, the extra descriptor columns come from the tool's CSV
    	// output and are unknown before execution, so no spec is given for port 0.
    	if (getOptions().includeModelDataFlag.model.getBooleanValue()) {
    		outTables[0] = null;
    	}
    	else {
    		// Otherwise the spec is the first input's columns joined with the second input's
    		// columns, plus the tag columns registered in addTags.
    		EditableTableData additionalData = new EditableTableData(inSpecs[0]);
    		if (inSpecs[1] != null) {
    			additionalData.joinColumns(new EditableTableData(inSpecs[1]));
    		}
    		outTables[0] = Util.createSdfSpec(Util.getMainColumnName(getPorts().input(0)), getTagSpecs(), additionalData);
    	}
        // Port 2 gets no spec because its E and V columns are known only from the tool's CSV
        // output.
        outTables[1] = Util.createForgeProjectSpec();
        outTables[2] = null;
    }
    
    @Override
    protected void validateInSpecs(DataTableSpec[] inSpecs) throws InvalidSettingsException {
    	
        // Refreshes the activity choices from the current columns, with the blank entry first and
        // no new selection.
        if (inSpecs[0] != null) {
            String[] columnNames = inSpecs[0].getColumnNames();
            List<String> columnNamesList = new ArrayList<String>();
            columnNamesList.add(" ");
            for (String s : columnNames) {
                columnNamesList.add(s);
            }
            getOptions().activity.setOptionValues(columnNamesList, null);
     
        }
    	// Choosing the blank " " entry trims to an empty name and fails here.
    	String userTagName = getOptions().activity.optionString().trim();
    	if (userTagName.length() == 0) {
    		throw new InvalidSettingsException("Select the column which contains the activity data");
    	}

    	if ((inSpecs[0] != null) && (inSpecs[1] != null)) {
    		// check if the two tables have a column with the same name but different types
    		for (DataColumnSpec spec0 : inSpecs[0]) {
    			DataColumnSpec spec1 = inSpecs[1].getColumnSpec(spec0.getName());
    			if (spec1 != null) {
    				// same column
    				if (!spec0.getType().equals(spec1.getType())) {
    					// types do not match
    					throw new InvalidSettingsException("Both input tables contain a column called \"" + spec0.getName() + 
    							"\" but they have different types [" + spec0.getType() + "," + spec1.getType() + "]. "
    							+ "Forge build cannot merge these tables.");
    					
    				}
    			}
    		}
    		// check for the reverse
    		for (DataColumnSpec spec1 : inSpecs[1]) {
    			DataColumnSpec spec0 = inSpecs[0].getColumnSpec(spec1.getName());
    			if (spec0 != null) {
    				// same column
    				if (!spec0.getType().equals(spec1.getType())) {
    					// types do not match
    					throw new InvalidSettingsException("Both input tables contain a column called \"" + spec1.getName() + 
    							"\" but they have different types [" + spec1.getType() + "," + spec0.getType() + "]. "
    							+ "Forge build cannot merge these tables.");

    				}
    			}
    		}
    	}
    	
    	// Applies only when similarity weighting is on; equal bounds are rejected too, for example
    	// a minimum and maximum of 0.5.
    	if ((getOptions().weightBySimilarityFlag.model.getBooleanValue()) &&
        		(getOptions().weightBySimilarityMax.model.getDoubleValue() <= 
        		getOptions().weightBySimilarityMin.model.getDoubleValue())) {
        	throw new InvalidSettingsException("The \"Minimum similarity\" value should be less than the \"Maximum similarity\"");
        }
    	
    	// Electrostatic and volume cannot both be off.
    	if ((!getOptions().electrostatic.model.getBooleanValue()) && (!getOptions().volume.model.getBooleanValue())) {
    		throw new InvalidSettingsException("At least one QSAR field must be selected");
    	}
    }
    
    @Override
    protected void loadValidatedSettingsFrom(NodeSettingsRO settings) throws InvalidSettingsException {
        
    	// Before the activity model loads, its choices are narrowed to the single saved value,
    	// which is also selected, so the stored column is a valid choice without an input spec.
    	for (SettingsModel settingsModel : getMembers()) {
    		if (settingsModel.equals(getOptions().activity.model)) {
    			SettingsModelString settingsModelString = (SettingsModelString) settingsModel; 
    			String s = settings.getString(settingsModelString.getKey());
    			getOptions().activity.setOptionValues(Collections.singleton(s), s);
    		}
			settingsModel.loadSettingsFrom(settings);
    	}
    }
    
    @Override
    protected void populateOutputTableForPorts(
    	BufferedDataTable[] inData, ExecutionContext exec,
    	Port[] ports, String outputName, String errName,
    	BufferedDataTable[] outputTables)
    			throws IOException, MolSyntaxException, InterruptedExecutionException,
    				CanceledExecutionException {
    
    	// The model CSV is read once into a table that feeds both the joined model data and the
    	// coordinate output.
    	URL csvUrl = new File(outputDir, OUTPUT_NAME + ".model.csv").toURI().toURL();
		BufferedDataTable modelSampleTable = Util.createTableFromFileSettings(Util.createCsvSettingsFromFile(csvUrl), exec);
		
		// Test-set rows from the second input are appended after the training rows of the first.
		EditableTableData additionalData = new EditableTableData(inData[0], EditableTableData.UniqueRowNames.USE_UNIQUE_ROW_NAMES);
		if (inData[1] != null) {
			EditableTableData testSetData = new EditableTableData(inData[1], EditableTableData.UniqueRowNames.USE_UNIQUE_ROW_NAMES);
			additionalData.appendTable(testSetData);
		}
		
		// The row table is built from the tool's output SDF together with the combined input data,
		// keeping the data table's own row names.
		EditableTableData sdfFile = new EditableTableData(createOutputTables(exec, Util.getMainColumnName(getPorts().input(0)),
				new File(outputDir, OUTPUT_NAME + ".sdf").getAbsolutePath(), additionalData), EditableTableData.UniqueRowNames.USE_DATA_TABLE_ROW_NAMES);
		
		if (getOptions().includeModelDataFlag.model.getBooleanValue()) {
			// remove any columns from the sdf file that correspond to E and V descriptors
			for (int i = 1; i <= Integer.MAX_VALUE; i++) {
				String eColName = "E" + i;
				String vColName = "V" + i;
				// Both fields may be present, so both columns of the index go.
				if (sdfFile.containsColumn(eColName) || sdfFile.containsColumn(vColName)) {
					sdfFile.removeColumn(eColName);
					sdfFile.removeColumn(vColName);
				}
				else {
					// no more descriptors, stop looking
					break;
				}
			}
			// The descriptor values are then taken from the CSV's data-matrix rows and joined back
			// onto the table through "Molecule name".
			EditableTableData modelData = createAdditionalDataForSdf(modelSampleTable);
			sdfFile.joinModelDataOnColumn(modelData, "Molecule name", "Molecule name");
		}
		outputTables[0] = sdfFile.createTable(exec);
		
		File projectFile = null;
		
		// The project output is either the model project file or the full project file; any other
		// option value stops execution with that value in the message.
		if (getOptions().forgeProjectOutput.model.getStringValue().equals(FBuildOptions.FORGE_MODEL)) {
			projectFile = new File(outputDir, OUTPUT_NAME + ".model.fqj");
		}
		else if (getOptions().forgeProjectOutput.model.getStringValue().equals(FBuildOptions.FORGE_PROJECT)) {
			projectFile = new File(outputDir, OUTPUT_NAME + ".fqj");
		}
		else {
			throw new CanceledExecutionException("Invalid forge project format option \"" + getOptions().forgeProjectOutput.model.getStringValue() + "\"");
		}
		outputTables[1] = Util.createForgeProjectTable(exec, projectFile);
        
		outputTables[2] = createCoordinateData(modelSampleTable).createTable(exec);
		
		// cleanup builds its paths from outputDir, so it must run before outputDir is cleared.
		cleanup();
		outputDir = null;
    }
    
    /**
     * Marks the known output files for deletion when the JVM exits, so they remain on disk until
     * then.
     */
    private void cleanup() {
    	new File(outputDir, OUTPUT_NAME + ".log").deleteOnExit();
    	new File(outputDir, OUTPUT_NAME + ".model.fqj").deleteOnExit();
    	new File(outputDir, OUTPUT_NAME + ".fqj").deleteOnExit();
    	new File(outputDir, OUTPUT_NAME + ".model.csv").deleteOnExit();
    	new File(outputDir, OUTPUT_NAME + ".sdf").deleteOnExit();
    }
    
    /**
     * Keeps only rows whose first cell starts with "Sample_" and names each kept row after that
     * cell. Only columns starting with E or V are kept, and they are retyped as double.
     * Decrementing i after a removal re-examines the same index, because the following row or
     * column shifts into it. Example: rows [Data matrix, Sample_1] remove index 0, and Sample_1 is
     * then checked at index 0.
     */
    private EditableTableData createCoordinateData(BufferedDataTable modelSampleTable) {
    	
    	EditableTableData table = new EditableTableData(modelSampleTable, EditableTableData.UniqueRowNames.USE_DATA_TABLE_ROW_NAMES);
    	
    	for (int i = 0; i < table.numberOfRows(); i++) {
    		DataCell firstCell = table.getCell(i, 0);
    		if (!firstCell.toString().startsWith("Sample_")) {
    			table.removeRow(i);
    			--i;
    		}
    		else {
    			table.setRowNames(i, firstCell.toString());
    		}
    	}
    	
    	for (int i = 0; i < table.getSpec().size(); i++) {
    		DataColumnSpec col = table.getSpec().get(i);
    		// "Molecule name" starts with neither letter, so it is dropped along with every other
    		// non-descriptor column.
    		if ((!col.getName().startsWith("E")) && (!col.getName().startsWith("V"))) {
        		table.removeColumn(i);
        		--i;
    		}
    		else {
    			table.setColumnSpec(i, new DataColumnSpecCreator(col.getName(), DataType.getType(DoubleCell.class)).createSpec());
    		}
    	}

    	return table;
    }
    
    /**
     * Keeps only rows whose first cell is exactly "Data matrix" and only the E, V and "Molecule
     * name" columns. "Molecule name" is typed as a string to serve as the join key, and the
     * descriptor columns are typed as double.
     */
    private EditableTableData createAdditionalDataForSdf(BufferedDataTable modelSampleTable) {
    	
    	EditableTableData sdfAdditionalData = new EditableTableData(modelSampleTable, EditableTableData.UniqueRowNames.USE_DATA_TABLE_ROW_NAMES);
    	
		// keep only the data matrix rows
		for (int i = 0; i < sdfAdditionalData.numberOfRows(); i++) {
			DataCell firstCell = sdfAdditionalData.getCell(i, 0);
			if (!firstCell.toString().equals("Data matrix")) {
				sdfAdditionalData.removeRow(i);
				--i;
			}
		}
		
    	for (int i = 0; i < sdfAdditionalData.getSpec().size(); i++) {
    		DataColumnSpec col = sdfAdditionalData.getSpec().get(i);
    		if ((!col.getName().startsWith("E")) && (!col.getName().startsWith("V")) && (!col.getName().startsWith("Molecule name"))) {
    			sdfAdditionalData.removeColumn(i);
        		--i;
    		}
    		else if (col.getName().startsWith("Molecule name")) {
    			sdfAdditionalData.setColumnSpec(i, new DataColumnSpecCreator(col.getName(), DataType.getType(StringCell.class)).createSpec());
			}
    		else {
        		sdfAdditionalData.setColumnSpec(i, new DataColumnSpecCreator(col.getName(), DataType.getType(DoubleCell.class)).createSpec());
    		}
    	}
    	
    	return sdfAdditionalData;
    }
}
