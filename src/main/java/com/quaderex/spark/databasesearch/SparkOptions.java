/*
 * Holds every setting for a database search run: speed, replacement size limits, databases,
 * starter selection, fragment filters and engine count. The constructor registers all options,
 * fills the database list from SparkDatabaseList with any entry containing Common preselected, and
 * wires change listeners so that the automatic size flag and the speed preset enable or disable
 * dependent options. Options marked as not included are kept off the generated command line; the
 * starter selection pair is instead read by SparkNodeModel to build its own -i or -S switches. The
 * filter options are also collected in a list so getFilterOption can merge them into one -F
 * argument.
 */
package com.quaderex.spark.databasesearch;

import com.quaderex.BooleanOption;
import com.quaderex.CommandLineOptions;
import com.quaderex.DoubleOption;
import com.quaderex.IntOption;
import com.quaderex.MultiStringOption;
import com.quaderex.Preset;
import com.quaderex.StringListSelectOption;
import com.quaderex.StringSelectOption;
import com.quaderex.falign.SpeedOption;

import java.util.ArrayList;
import java.util.List;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * The BREAK_BONDS, REPLACE_ATOMS and SELECTOR labels below double as the stored values of
 * starterMoleculeInput, since each optionValue call passes the same string twice, so
 * SparkNodeModel compares the saved setting directly against these constants.
 */
final class SparkOptions extends CommandLineOptions {

	/** The text display in the drop down box in the GUI for specifying that the starting fragment is specified by the user. */
	static final String BREAK_BONDS = "Specify bonds to break";

	/** The text display in the drop down box in the GUI for specifying that the starting fragment is specified by the user. */
	static final String REPLACE_ATOMS = "Specify the atoms to replace";


	/** The text display in the drop down box in the GUI for specifying that the starting fragment is selected by a Spark Selector. */
	static final String SELECTOR = "Spark Fragment Selector";

	/**
	 * Placeholder entry put into the database list when the search finds nothing;
	 * SparkNodeModel.validateInSpecs rejects a selection made of this single entry and reports the
	 * locations that were searched.
	 */
	static final String INVALID_DATABASE = "No databases found!";


	/** The filter options. */
	private final List<SparkFilterSelectOption> m_filters = new ArrayList<SparkFilterSelectOption>();

	/**
	 * Registers all the options.
	 * 
	 * Also finds the Spark databases and sets up defaults.
	 */
	SparkOptions() {
		// Java runs the field initializers before this constructor body, so every option object
		// already exists when registerOptions hands it to register.
		registerOptions();

		// The returned list gets the placeholder appended below when it is empty, so it must
		// accept additions.
		List<String> databases = SparkDatabaseList.findSparkDatabases();

		// Build a list of all the Common databases to be default
		List<String> defaultSelection = new ArrayList<String>();
		for (String s : databases) {
			// A plain substring test: any database whose name contains Common anywhere, in that
			// case, becomes a default choice.
			if (s.contains("Common")) {
				defaultSelection.add(s);
			}
		}

		// Checked after the defaults are chosen, so the placeholder is listed but never
		// preselected; with no databases the default selection is an empty array.
		if (databases.isEmpty()) {
			databases.add(INVALID_DATABASE);
		}
		// Sets both the full list of choices and the preselected subset in one call.
		db.setOptionValue(databases, defaultSelection.toArray(new String[defaultSelection.size()]));



		// The command will never be added to the command argument string directly,
		// it is only used to decide which section of the starter molecule to replace
		starterMoleculeInput.setIncludeOnCommandLine(false);
		// Also kept off the command line; findSelectionOptions in SparkNodeModel turns its text
		// into -i or -S switches instead.
		starterMolecule.setIncludeOnCommandLine(false);


		// Applied once up front so maxmw and maxnh match the saved flag before any change event
		// arrives; the listener below only keeps them in step afterwards.
		updateConstraintFragmentSizeSettings();
		// The anonymous listener refers back to this options object, so each later toggle of the
		// flag updates the same maxmw and maxnh instances.
		constraintFragmentSize.model.addChangeListener(new ChangeListener() {

			@Override
			public void stateChanged(final ChangeEvent e) {
				// Reruns on each toggle; for example, unticking the flag re-enables maxmw and
				// maxnh and puts their -M and -n switches back on the command line.
				updateConstraintFragmentSizeSettings();
			}
		});

		// The constraint fragment option is not put on the command line
		constraintFragmentSize.setIncludeOnCommandLine(false);


		// Same pattern as above: shapewt is synced with the current preset once now, then again on
		// every speed change.
		updateShapeWtSettings();
		speed.model.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(final ChangeEvent e) {
				updateShapeWtSettings();
			}
		});

		// A second, independent listener on speed; it touches only maxResults, while the first
		// touches only shapewt.
		speed.model.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(final ChangeEvent e) {
				// Change the maximum number of results option
				Preset preset = speed.selectedPreset();
				// maxResults was built with per-preset defaults of 250 for quick, 500 for normal
				// and 1000 for exhaustive, and receives the newly selected preset here.
				maxResults.presetChanged(preset);
			}
		});
	}

	private void updateConstraintFragmentSizeSettings() {
		// True means the size limits come from the selection itself, so the two explicit limits
		// are greyed out and left off the command line; false does the reverse. maxrb is not
		// changed by this flag.
		boolean constraintFragmentSizeEnabled = constraintFragmentSize.model.getBooleanValue();

		maxmw.model.setEnabled(!constraintFragmentSizeEnabled);
		maxmw.setIncludeOnCommandLine(!constraintFragmentSizeEnabled);

		maxnh.model.setEnabled(!constraintFragmentSizeEnabled);
		maxnh.setIncludeOnCommandLine(!constraintFragmentSizeEnabled);
	}

	/**
	 * The quick preset disables shapewt and omits its -s switch; normal or exhaustive enable it
	 * and include it again.
	 */
	private void updateShapeWtSettings() {
		// The shape weight setting is not used when in quick mode
		shapewt.model.setEnabled(!speed.selectedPreset().equals(Preset.QUICK));
		shapewt.setIncludeOnCommandLine(!speed.selectedPreset().equals(Preset.QUICK));
	}



	/**
	 * Registration order is also the order in which filters join m_filters, and so the order of
	 * their terms inside the -F argument.
	 */
	@Override
	public void registerOptions() {
		register(db);
		register(starterMolecule);
		register(starterMoleculeInput);

		register(speed);
		register(log);
		register(maxResults);

		register(constraintFragmentSize);
		register(maxmw);
		register(maxnh);
		register(maxrb);
		register(shapewt);

		register(localEngines);

		// Fourteen filters, each added through registerFilter in the fixed order used for the -F
		// argument.
		registerFilter(filterRing);
		registerFilter(filterAromaticRing);
		registerFilter(filterNonRingAtom);
		registerFilter(filterNonRingBond);
		registerFilter(filterIsChiral);
		registerFilter(filterpveAtom);
		registerFilter(filternveAtom);
		registerFilter(filterHDonor);
		registerFilter(filterHAcceptor);
		registerFilter(filterNitrogen);
		registerFilter(filterOxygen);
		registerFilter(filterSulfur);
		registerFilter(filterHalogen);
		registerFilter(filterToxophores);
	}


	/**
	 * Adds the filter both to the general registry and to m_filters, which getFilterOption walks;
	 * a filter registered with plain register would never appear in the -F argument.
	 */
	private void registerFilter(SparkFilterSelectOption filter) {
		m_filters.add(filter);
		register(filter);
	}


	/**
	 * Builds one switch from all filters: each non-empty optionString is joined with commas and
	 * the whole is prefixed with -F. For example, filters yielding a and b with the rest empty
	 * give "-F a,b"; if all are empty the result is an empty string.
	 */
	String getFilterOption() {
		StringBuilder option = new StringBuilder();

		// Go through specifying each filter option
		for (SparkFilterSelectOption filter : m_filters) {
			String s = filter.optionString();
			// Filters that return an empty string contribute nothing, so no empty term or doubled
			// comma appears.
			if (s.length() != 0) {
				option.append(s).append(',');
			}
		}

		// Remove final comma
		if (option.length() > 0) {
			// Every appended term ends with a comma, so exactly one trailing comma is dropped here
			// before the prefix is added.
			option.deleteCharAt(option.length() - 1);

			// Add the additional part of the option
			option.insert(0, "-F ");
		}

		// SparkNodeModel.createAdditionalOptionString adds this result as the first entry of its
		// option list, empty or not.
		return option.toString();
	}



	/********************************************
	 * Speed
	 ********************************************/

	final SpeedOption speed = SpeedOption.builder()
								.modelId("speed")
								.label("Speed")
								.toolTip("Speed of operation of Spark. Choose from (in order of decreasing speed, but increasing thoroughness): Quick, Normal or Exhaustive.")
								.options(SpeedOption.SPEED_QUICK, SpeedOption.SPEED_NORMAL, SpeedOption.SPEED_EXHAUSTIVE)
								.defaultValue(SpeedOption.SPEED_NORMAL)
								.create();

	/**
	 * Write calculation log option.
	 */
	final BooleanOption log = BooleanOption.builder()
								.modelId("log")
								.optionSwitch("-L")
								.defaultValue(false)
								.label("Write calculation log to molecules")
								.toolTip("Request that the calculation log be written as one of the SDF tags for each result.")
								.create();

	/**
	 * Maximum number of results to keep option.
	 */
	final IntOption maxResults = IntOption.builder()
								.modelId("max_results")
									.optionSwitch("-m")
								.defaultValue(500)
									.setDefaultValue(Preset.QUICK, 250)
									.setDefaultValue(Preset.NORMAL, 500)
									.setDefaultValue(Preset.EXHAUSTIVE, 1000)
									.minValue(0)
									.maxValue(10000)
								.label("Maximum number of results to keep")
								.toolTip("The maximum number of results to keep. The default is 250 for quick, 500 for normal, and 1000 with exhaustive.")
								.stepSize(10)
								.create();


   /********************************************
	* Replacement selection
	*********************************************/

	/**
	 * Switch between those with the option selected in the configuration panel to
	 * using the size of the original fragment as defaults and those with it disabled using the command line
	 * options to set these parameters.
	 */
	final BooleanOption constraintFragmentSize = BooleanOption.builder()
														.modelId("constraint_fragment_size_flag")
															.defaultValue(true)
														.label("Automatic constraint fragment size")
														.toolTip("<html>If enabled the maximum size of the replacement fragment is determined by the size of the selection selected for replacement.<br>Fragment more than 5 heave atoms or 75 Daltins larger than the original fragment will be excluded.</html>")
														.create();

   /**
	* Maximum molecular weight option.
	*/
   final IntOption maxmw = IntOption.builder()
								.modelId("maxmw")
									.optionSwitch("-M")
									.defaultValue(250)
									.minValue(0)
									.maxValue(500)
								.label("Maximum fragment molecular weight")
								.toolTip("Fragment heavier than this setting will be excluded.")
								.stepSize(10)
								.create();

	/**
	 * Maximum number of heavy atoms option.
	 */
	final IntOption maxnh = IntOption.builder()
								.modelId("maxnh")
									.optionSwitch("-n")
									.defaultValue(15)
									.minValue(0)
									.maxValue(50)
								.label("Maximum fragment heavy atom count")
								.toolTip("Fragment larger than this setting will be excluded.")
								.stepSize(1)
								.create();

	/**
	 * Maximum number of rotatable bonds option.
	 */
	final IntOption maxrb = IntOption.builder()
								.modelId("maxrb")
									.optionSwitch("-r")
									.defaultValue(5)
									.minValue(0)
									.maxValue(10)
								.label("Maximum number of rotatable bonds")
								.toolTip("Only search fragments with at most this many rotatable bonds.")
								.stepSize(1)
								.create();

	/**
	 * Set the weight of the shape component of the scoring function
	 */
	final DoubleOption shapewt = DoubleOption.builder()
									.modelId("shapewt")
									.optionSwitch("-s")
									.defaultValue(0.5)
									.minValue(0.0)
									.maxValue(1.0)
									.label("Fraction of score from shape similarity")
									.toolTip("Set the weight of the shape component of the scoring function. The default, 0.5, means half shape and half fields. This option is disabled in quick mode.")
									.stepSize(0.1)
									.create();



    /********************************************
     * Database selection options
     ********************************************/

	/**
	 * Database option.
	 */
	final StringListSelectOption db = StringListSelectOption
								.builder()
								.modelId("db")
								.optionSwitch("-d")
								.optionValue("Default")
								.toolTip("<html>Select the databases to search, more than one databases can be selected by using the \"Ctrl\" key.<br>The databases listed are based on the \"SPARK_CRESSET_DB\", \"SPARK_DB\" environment variables and the database directory in the Spark install directory.</html>")
								.create();


	/********************************************
	 * Starter molecule options
	 ********************************************/


	/**
	 * Type of input for the starter molecule for Spark to use to identify which area of the molecule to replace
	 */
	final StringSelectOption starterMoleculeInput = StringSelectOption.builder()
			.modelId("starter_molecule_selection_input")
			.defaultValue(SELECTOR)
			.optionValue(SELECTOR, SELECTOR)
				.optionValue(BREAK_BONDS, BREAK_BONDS)
				.optionValue(REPLACE_ATOMS, REPLACE_ATOMS)
		.label("Fragment selection input method")
		.toolTip("<html>Specify which method to use for selecting the area of the molecule to replace. The options are:<ul>"
					+ "<li>" + SELECTOR + " - The area to replace is specified by the Spark Fragment Selector node. The Spark Fragment Selector node out port must link to the Spark Database Search in port.</li>"
					+ "<li>" + BREAK_BONDS + " - The indices of the bonds to break should be given in the text area. Each line should only list one bond to break in the format atom1,atom2[,flags]</li>"
					+ "<li>" + REPLACE_ATOMS + " - The atom id's for the atoms to replaced should be given as the text field. The format should a comma separated list in the format atom1,atom2,atom3,...</li>"
					+ "</ul></html>")
		.create();


	/**
	 * The set of fragments that should be used as the starter fragment
	 */
	final MultiStringOption starterMolecule = MultiStringOption.builder()
			.modelId("selected_atoms_or_bonds")
			.toolTip("<html>The atom ids for the atoms to replaced if the \"Fragment selection input method\" is set to \"" + REPLACE_ATOMS + "\".<br>"
					+ "The format should a comma separated list in the format atom1,atom2,atom3,...<br><br>"
					+ "Or<br><br>"
					+ "The bonds that are to be broken if the \"Fragment selection input method\" is set to \"" + BREAK_BONDS + "\".<br>"
					+ "Each line should only list one bond to break in the format atom1,atom2[,flags]</html>")
			.required(false)
			.create();


	/********************************************
	 * Filters.
	 ********************************************/

	final SparkFilterSelectOption filterRing = SparkFilterSelectOption.filterBuilder()
			.modelId("filter_ring")
			.label("Contains a ring")
			.option("Ring")
			.create();

	final SparkFilterSelectOption filterAromaticRing = SparkFilterSelectOption.filterBuilder()
			.modelId("filter_aromatic_ring")
			.label("Contains an aromatic ring")
			.toolTip("The definition of aromaticity is that a ring must obey the H\u00fcckel 4N+2 rule and may not contain an exocyclic double bond. Pyridones are thus non-aromatic.")
			.option("AroRing")
			.create();

	final SparkFilterSelectOption filterNonRingAtom = SparkFilterSelectOption.filterBuilder()
			.modelId("filter_non_ring_atom")
			.label("Contains a non-ring atom")
			.toolTip("<html>This option refers to any atom not in a ring in the fragment.<br>Whether or not the atom will be in a ring once joined into the final result molecule is immaterial.<br>Selecting \u201cNo\u201d on this option is a good way to limit the search to pure ring systems.</html>")
			.option("NonRingAtom")
			.create();

	final SparkFilterSelectOption filterNonRingBond = SparkFilterSelectOption.filterBuilder()
			.modelId("filter_non_ring_bond")
			.label("Contains a non-ring bond")
			.toolTip("<html>This option refers to any bond not in a ring in the fragment.<br>Whether or not the atom will be in a ring once joined into the final result molecule is immaterial.<br>Selecting \u201cNo\u201d on this option is a good way to limit the search to pure ring systems.</html>")
			.option("NonRingBond")
			.create();

	final SparkFilterSelectOption filterIsChiral = SparkFilterSelectOption.filterBuilder()
			.modelId("filter_is_chiral")
			.label("Is Chiral")
			.option("Chiral")
			.create();

	final SparkFilterSelectOption filterpveAtom = SparkFilterSelectOption.filterBuilder()
			.modelId("filter_pve_atom")
			.label("Contains a +ve atom")
			.option("Positive")
			.create();

	final SparkFilterSelectOption filternveAtom = SparkFilterSelectOption.filterBuilder()
			.modelId("filter_nve_atom")
			.label("Contains a -ve atom")
			.option("Negative")
			.create();

	final SparkFilterSelectOption filterHDonor = SparkFilterSelectOption.filterBuilder()
			.modelId("filter_h_doner")
			.label("Contains a H-bond donor")
			.toolTip("The definition of H-bond donor is quite restricted: a hydrogen atom attached to N or O.")
			.option("Donor")
			.create();

	final SparkFilterSelectOption filterHAcceptor = SparkFilterSelectOption.filterBuilder()
			.modelId("filter_h_acceptor")
			.label("Contains a H-bond acceptor")
			.toolTip("A fragment has a H-bond acceptor if it contains any of the following: =N-, -OH, =O, -C#N.")
			.option("Acceptor")
			.create();

	final SparkFilterSelectOption filterNitrogen = SparkFilterSelectOption.filterBuilder()
			.modelId("filter_nitrogen")
			.label("Contains a nitrogen")
			.option("N")
			.create();

	final SparkFilterSelectOption filterOxygen = SparkFilterSelectOption.filterBuilder()
			.modelId("filter_oxygen")
			.label("Contains an oxygen")
			.option("O")
			.create();

	final SparkFilterSelectOption filterSulfur = SparkFilterSelectOption.filterBuilder()
			.modelId("filter_sulfur")
			.label("Contains a sulfur")
			.option("S")
			.create();

	final SparkFilterSelectOption filterHalogen = SparkFilterSelectOption.filterBuilder()
			.modelId("filter_halogen")
			.label("Contains a halogen")
			.option("Hal")
			.create();

	/**
	 * Unlike the other filters, this one sets an explicit default of SparkFilterSelectOption.NO;
	 * the rest keep whatever default the filter builder supplies.
	 */
	final SparkFilterSelectOption filterToxophores = SparkFilterSelectOption.filterBuilder()
			.modelId("filter_toxophores")
			.label("Contains a toxophores etc")
			.toolTip("<html>The toxophores list is fairly conservative and only includes reactive functional groups such as<bl>acid chlorides, sulphur halides, Cl-, Br-, or I-containing alkyl halides , azides, and peroxides.<br>"
					+ "Nitro groups are not considered toxophores currently. However, phosphorus (in any form) is included, largely because it is not completely parameterised in Cresset\u2019s XED force field.<br>The standard databases supplied by Cresset are already filtered to remove all fragments with this flag.</html>")
			.option("Nasties")
			.defaultValue(SparkFilterSelectOption.NO)
			.create();



	/********************************************
	 * Engines options
	 ********************************************/

	/**
	 * Number of local engines to run option
	 */
	final IntOption localEngines = IntOption.builder()
			.modelId("num_local_engines")
			.optionSwitch("-l")
			.defaultValue(Runtime.getRuntime().availableProcessors())
			.minValue(1)
			.maxValue(Integer.MAX_VALUE)
			.label("Number of local engines")
			.toolTip("The number of local engines to start.")
			.stepSize(1)
			.create();
}
