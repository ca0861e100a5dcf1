package com.quaderex.spark.databasesearch;

import com.quaderex.CommandLineNodeModel;
import com.quaderex.EditableTableData;
import com.quaderex.Port;
import com.quaderex.Util;
import com.quaderex.spark.fragmentselector.SparkSelectorValue;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.knime.base.node.io.filereader.InterruptedExecutionException;
import org.knime.chem.base.util.MolSyntaxException;
import org.knime.chem.types.SmilesCell;
import org.knime.core.data.DataTableSpec;
import org.knime.core.data.def.BooleanCell;
import org.knime.core.data.def.DoubleCell;
import org.knime.core.data.def.IntCell;
import org.knime.core.data.def.StringCell;
import org.knime.core.node.BufferedDataTable;
import org.knime.core.node.CanceledExecutionException;
import org.knime.core.node.ExecutionContext;
import org.knime.core.node.InvalidSettingsException;
import org.knime.core.node.NodeLogger;

/**
 * This is the model implementation of SparkNodeModel.
 */
final class SparkNodeModel extends CommandLineNodeModel<SparkPorts, SparkOptions> {
	/**
	 * Logger shared by every instance of this node model; messages about the chosen input method
	 * and empty input go here.
	 */
	private static final NodeLogger logger = NodeLogger.getLogger(SparkNodeModel.class);

	/**
	 * Each bond to break is passed as its own "-i <bond>" argument, one per whitespace-separated
	 * token.
	 */
	private static final String BREAK_BONDS_SWITCH = "-i";

	/**
	 * The atoms to replace are passed as a single "-S <atoms>" argument built from the trimmed
	 * text area.
	 */
	private static final String REPLACE_ATOMS_SWITCH = "-S";


	/**
	 * Constructor for the node model.
	 */
	SparkNodeModel() {
		super(new SparkPorts(), new SparkOptions());
	}

	@Override
	public void addTags() {
		// The tag names and cell types registered here define the columns of the output SDF spec
		// built in configure.
		addTag("2D sim", DoubleCell.TYPE);

		addTag("BIF%", IntCell.TYPE);

		addTag("Cluster SMILES", SmilesCell.TYPE);
		addTag("Database", StringCell.TYPE);
		addTag("Field Score", DoubleCell.TYPE);
		addTag("Frag ID", IntCell.TYPE);
		addTag("Fragment SMILES", SmilesCell.TYPE);
		addTag("Frequency", IntCell.TYPE);

		addTag("Score", DoubleCell.TYPE);
		addTag("Shape Score", DoubleCell.TYPE);

		addTag("Unstable", BooleanCell.TYPE);

		// The log tag is only expected in the output when the "-L" log option is switched on, so
		// the output spec follows that setting.
		if (getOptions().log.model.getBooleanValue()) {
			addTag("FieldStere_Log", StringCell.TYPE);
		}
	}

	@Override
	public List<String[]> linuxPath() {
		return Collections.singletonList(new String[]{"Spark", "bin", "sparkcl"});
	}

	@Override
	public List<String[]> windowsPath() {
		return Collections.singletonList(new String[]{"Spark", "Sparkcl.exe"});
	}

	@Override
	public String environmentVariableForBinary() {
		return "CRESSET_SPARKCL_EXE";
	}

	@Override
	public String prefix() {
		return "sparkcl";
	}


	@Override
	public List<String> createAdditionalOptionString(final BufferedDataTable[] inData) throws IOException, CanceledExecutionException {
		// Empty or missing input stops the run before the selection is read from its first row, so
		// the tool is never handed an empty file. The options are built before the arguments.
		if (inData[0] == null || inData[0].getRowCount() == 0) {
			throw new CanceledExecutionException("The input table is empty");
		}
		List<String> options = new ArrayList<String>();

		// An empty string is added here when no filter is set, because getFilterOption returns ""
		// rather than null in that case.
		options.add(getOptions().getFilterOption());

		options.addAll(findSelectionOptions(inData));

		// Check if a protein file has been connected to the second port
		if (inData[1] != null) {
			// The second port is optional, so its option is only added when a table is actually
			// connected to it.
			options.add(createPortOptionString(getPorts().input(1), inData[1]));
		}

		return options;
	}

	/**
	 * Calculate the options that are used to define the section of the molecule to replace.
	 * 
	 * This can be determined in one of three ways:
	 * <ul>
	 * <li>The choice of starting fragment is determined by the output from a
	 * 	Spark Selector. The bonds to break are given in the "Bonds to break" column
	 * 	of the input table.</li>
	 * <li>The choice of starting fragment is taken from the text area "Specify bonds to break"
	 * 	in the configuration panel.</li>
	 * <li>The choice of starting fragment is taken from the text area "Specify the atoms to replace"
	 * 	in the configuration panel.</li>
	 * </ul>
	 * 
	 * @param inData
	 * 	The table with data from the ports.
	 * 
	 * @return
	 * 	A list of options for specifying the area of the molecule to replace.
	 * 
	 * @throws CanceledExecutionException 
	 */
	private List<String> findSelectionOptions(final BufferedDataTable[] inData) throws CanceledExecutionException {
		// The input method decides where the bonds or atoms come from; an unknown value yields no
		// options and is only logged, not thrown.
		String inputOption = getOptions().starterMoleculeInput.model.getStringValue();
		logger.info("Spark input option is \"" + inputOption + "\"");
		List<String> options = new ArrayList<String>();

		if (inputOption.equals(SparkOptions.SELECTOR)) {
			// Get the "Bonds to break" column from the first table
			String value = inData[0].iterator()
						.next()
						.getCell(inData[0].getSpec().findColumnIndex(SparkSelectorValue.SELECTION_KEY))
						.toString();

			options.addAll(findBreakBondOptions(value));
		} else if (inputOption.equals(SparkOptions.BREAK_BONDS)) {
			String value = getOptions().starterMolecule.model.getStringValue().trim();

			options.addAll(findBreakBondOptions(value));
		} else if (inputOption.equals(SparkOptions.REPLACE_ATOMS)) {
			// The whole trimmed text goes into one argument, so a comma-separated atom list stays
			// together as a single value after the switch.
			options.add(REPLACE_ATOMS_SWITCH + " " + getOptions().starterMolecule.model.getStringValue().trim());
		} else {
			logger.error("Unknown Spark input option " + inputOption);
		}

		// An empty list means the tool gets no selection at all; this is logged as an error but
		// execution still carries on.
		if (options.isEmpty()) {
			logger.error("Failed to find the section of the molecule to replace for the input option \"" + inputOption + "\"");
		}

		return options;
	}

	private List<String> findBreakBondOptions(String breakBonds) {
		List<String> options = new ArrayList<String>();

		// Split the bonds string into the different bonds and make and list of options
		for (String token : breakBonds.split("\\s")) {
			if (token.length() > 0) {
				options.add(BREAK_BONDS_SWITCH + " " + token);
			}
		}

		return options;
	}

	@Override
	protected void configure(final DataTableSpec[] inSpecs, final DataTableSpec[] outTables) {
		// The output spec depends on the tags from addTags, so it changes with the log option.
		outTables[0] = Util.createSdfSpec(Util.getMainColumnName(getPorts().input(0)), getTagSpecs());
	}

	@Override
	public List<String> createArgsString(BufferedDataTable[] inData, ExecutionContext exec) throws CanceledExecutionException {
		if (inData[0].getRowCount() > 1) {
			logger.warn("Found more than one molecule in the input table, only the first molecule in the file will be used.");
		}

		// A copy is trimmed down to one row so only the first molecule is written to the file
		// given to the tool.
		EditableTableData oneRow = new EditableTableData(inData[0], EditableTableData.UniqueRowNames.USE_UNIQUE_ROW_NAMES);
		// Removing from the end keeps row 0 and avoids shifting the remaining rows on each
		// removal.
		while (oneRow.numberOfRows() > 1) { // Keep only the first row
			oneRow.removeRow(oneRow.numberOfRows() - 1);
		}

		String molsName = Util.writeTable(getPorts().input(0), oneRow.createTable(exec));

		return Collections.singletonList(molsName);
	}

	@Override
	protected void populateOutputTableForPorts(final BufferedDataTable[] inData, final ExecutionContext exec, final Port[] ports,
			String outputName, String errName, final BufferedDataTable[] outputTables) throws IOException,
			MolSyntaxException, InterruptedExecutionException, CanceledExecutionException {
		outputTables[0] = createOutputTables(exec,
				Util.getMainColumnName(getPorts().input(0)),
				outputName);
	}


	@Override
	protected void validateInSpecs(DataTableSpec []inSpecs) throws InvalidSettingsException {
		String inputOption = getOptions().starterMoleculeInput.model.getStringValue();

		// Check that some databases have been choosen.
		String[] selectedDatabases = getOptions().db.model.getStringArrayValue();
		if (selectedDatabases.length == 0) {
			throw new InvalidSettingsException("At least one database must be selected");
		} else if (selectedDatabases.length == 1 && SparkOptions.INVALID_DATABASE.equals(selectedDatabases[0])) {
			throw new InvalidSettingsException("Failed to find any databases in SPARK_CRESSET_DB, SPARK_DB or CRESSET_HOME" + File.separator + "Spark" + File.separator + "databases");
		}

		// Check that the input table is from a Spark Selector
		if (inputOption.equals(SparkOptions.SELECTOR)
					&& (inSpecs == null
							|| inSpecs.length == 0
							|| inSpecs[0] == null
							|| inSpecs[0].findColumnIndex(SparkSelectorValue.SELECTION_KEY) < 0
							|| !inSpecs[0].getColumnSpec(SparkSelectorValue.SELECTION_KEY).getType().isCompatible(SparkSelectorValue.class))) {
			throw new InvalidSettingsException("A spark selector node must be connected to port 0 as the \""
				+ SparkOptions.SELECTOR
				+ "\" input method has been selected");
		} else if (inputOption.equals(SparkOptions.BREAK_BONDS) && (getOptions().starterMolecule.model.getStringValue() == null || getOptions().starterMolecule.model.getStringValue().trim().length() == 0)) {
			throw new InvalidSettingsException("A list of bonds to break must be listed in the configuration dialog as the \"" + SparkOptions.BREAK_BONDS + "\" input method has been selected");
		} else if (inputOption.equals(SparkOptions.REPLACE_ATOMS) && (getOptions().starterMolecule.model.getStringValue() == null || getOptions().starterMolecule.model.getStringValue().trim().length() == 0)) {
			throw new InvalidSettingsException("A list of atoms to replace must be listed in the configuration dialog as the \"" + SparkOptions.REPLACE_ATOMS + "\" input method has been selected");
		} else if (!inputOption.equals(SparkOptions.SELECTOR)
						&& !inputOption.equals(SparkOptions.BREAK_BONDS)
						&& !inputOption.equals(SparkOptions.REPLACE_ATOMS)) {
			throw new InvalidSettingsException("An invalid input method has been selected");
		}


		// Check that at least one database has been selected.
		if (getOptions().db.model.getStringArrayValue() == null || getOptions().db.model.getStringArrayValue().length == 0) {
				throw new InvalidSettingsException("At least one database should be selected to search in");
		}

		// Warn if a Spark Selector is connected but the "Spark Fragment Selector" option has
		// not been set.
		if (!inputOption.equals(SparkOptions.SELECTOR)
					&& (inSpecs != null
							&& inSpecs.length > 0
							&& inSpecs[0] != null
							&& inSpecs[0].containsCompatibleType(SparkSelectorValue.class))) {
			logger.warn("The input is from a spark selector node but the input method has not been set to \""
						+ SparkOptions.SELECTOR
						+ "\". Therefore the selection from the spark selector node will be ignored.");
		}
	}
}
