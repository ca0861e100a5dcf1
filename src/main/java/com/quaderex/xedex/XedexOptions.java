/*
 * Holds the nine xedex command-line options. Each is a typed option with a model id for saved
 * settings, a switch, a default, limits for numeric values, and dialog text. The same fields serve
 * both the model, which turns them into arguments, and XedexNodeDialog, which shows them.
 */
package com.quaderex.xedex;

import com.quaderex.BooleanOption;
import com.quaderex.CommandLineOptions;
import com.quaderex.DoubleOption;
import com.quaderex.IntOption;
import com.quaderex.StringSelectOption;

final class XedexOptions extends CommandLineOptions {

	XedexOptions() {
		// Field initializers run before this constructor body, so every option passed to register
		// is already built at this point.
		registerOptions();
	}

	@Override
	public void registerOptions() {
		register(altFF);
		register(secondaryAmide);
		register(ringDynamics);
		register(energyWindow);
		register(conformationFilterRMS);
		register(ringLibrary);
		register(maxConfs);
		register(rmsBailout);
		register(addEnants);
	}

	/**
	 * A boolean option on switch -A, on by default; note that -A and the amide switch -a differ
	 * only in case.
	 */
	final BooleanOption altFF = BooleanOption.builder()
			.modelId("alt_ff")
			.optionSwitch("-A")
			.defaultValue(true)
			.label("Use alternative force field")
			.toolTip("<html>Alternative force field (no 1,4 or greater coulombics, and no attractive van der Waals).<br>" +
			         "This generally provides better conformations, at the expense of neglecting intramolecular hydrogen bonds.</html>")
			.create();

	/**
	 * This maps three labels to the values "t", "s" and an empty value; the default is given by
	 * label and matches the third choice.
	 */
	final StringSelectOption secondaryAmide = StringSelectOption.builder()
			.modelId("xedex_amide")
			.optionSwitch("-a")
			.defaultValue("Fix to input conformation")
			.optionValue("Force trans", "t")
			.optionValue("Spin", "s")
			.optionValue("Fix to input conformation", "")
			.label("Handle secondary amides")
			.toolTip("<html>By default, amides are fixed in the input conformation.<br>" +
			         "If 'Spin' is specified then amidic bonds are spun, while if 'Force trans' is specified then acyclic " +
			         "secondary amides are forced to the trans conformation.</html>")
			.create();

	/**
	 * An integer on switch -D, from 0 up to Integer.MAX_VALUE, defaulting to 10; per the tooltip,
	 * 0 disables the dynamics runs.
	 */
	final IntOption ringDynamics = IntOption.builder()
			.modelId("xedex_num_ring_dyn")
			.optionSwitch("-D")
			.defaultValue(10)
			.minValue(0)
			.maxValue(Integer.MAX_VALUE)
			.stepSize(1)
			.label("Number of dynamics runs if flexible rings are present")
			.toolTip("Specifies how many dynamics runs are performed for molecules for flexible rings. Specify 0 to turn off dynamics.")
			.create();

	/**
	 * A double on switch -E, at least 0.0, defaulting to 6.0 kcal/mol with a step of 1.0; for
	 * example, with the default, conformers more than 6.0 above the lowest are dropped.
	 */
	final DoubleOption energyWindow = DoubleOption.builder()
			.modelId("energy_window")
			.optionSwitch("-E")
			.defaultValue(6.0)
			.minValue(0.0)
			.maxValue(Double.MAX_VALUE)
			.label("Energy window for output conformations")
			.toolTip("<html>Energy window (in kcal/mol) in which to collect conformations.<br>" +
			         "Conformations which are more than this value higher in energy than the lowest energy " +
			         "conformation found are discarded.</html>")
			.stepSize(1.0)
			.create();

	/**
	 * A double on switch -f, at least 0.0, defaulting to 0.5 Å; the dialog step of 0.05 is finer
	 * than that of the other RMS option.
	 */
	final DoubleOption conformationFilterRMS = DoubleOption.builder()
			.modelId("conformation_filter_rms")
			.optionSwitch("-f")
			.defaultValue(0.5)
			.minValue(0.0)
			.maxValue(Double.MAX_VALUE)
			.stepSize(0.05)
			.label("Conformation filter RMS")
			.toolTip("If two conformations have an RMS difference over all heavy atoms of less than this value (in A) " +
			         "then they are considered to be the same and only one is output.")
			.create();

	/**
	 * A boolean on switch -l, on by default; per the tooltip, ringDynamics still applies to rings
	 * the library does not cover.
	 */
	final BooleanOption ringLibrary = BooleanOption.builder()
			.modelId("ring_library")
			.optionSwitch("-l")
			.defaultValue(true)
			.label("Use a ring library with flexible rings")
			.toolTip("<html>XedeX stores a library of flexible ring conformations.<br>" +
			         "If this box is checked, any matching rings in a molecule will have their conformations populated from the library.<br>" +
			         "If unchecked, or not all the molecule's rings are present in the library, dynamics runs as specified in the " +
			         "'Number of dynamics runs if flexible rings present' option are carried out</html>.")
			.create();

	/**
	 * An integer on switch -m, defaulting to 100 conformers, with a minimum of 0.
	 */
	final IntOption maxConfs = IntOption.builder()
			.modelId("max_confs")
			.optionSwitch("-m")
			.defaultValue(100)
			.minValue(0)
			.maxValue(Integer.MAX_VALUE)
			.stepSize(1)
			.label("Number of conformations to keep")
			.toolTip("Maximum number of conformations to keep.")
			.create();

	/**
	 * A double on switch -r, defaulting to 0.5 with a step of 0.1 and a minimum of 0.0.
	 */
	final DoubleOption rmsBailout = DoubleOption.builder()
			.modelId("rms_bailout")
			.optionSwitch("-r")
			.defaultValue(0.5)
			.minValue(0.0)
			.maxValue(Double.MAX_VALUE)
			.stepSize(0.1)
			.label("Minimizer bailout RMS")
			.toolTip("<html>RMS bailout on the energy minimisation (in kcal/mol/A). The default value gives a fast and loose minimisation, but no really bad interactions should be present.<br>" +
			"Minimising to a very low RMS value geneally decreases the qulity of the conformation search.</html>")
			.create();

		/**
		 * A boolean on switch -x, off by default, so only one conformer of each enantiomeric pair
		 * is kept unless it is checked.
		 */
		final BooleanOption addEnants = BooleanOption.builder()
			.modelId("add_enants")
			.optionSwitch("-x")
			.defaultValue(false)
			.label("Add enantiomeric conformations")
			.toolTip("<html>By default, XedeX only outputs one of each pair of enantiomeric conformers for achiral molecules.<br>This provides a speed increase if the output is to be " +
					"used in a ForgeAlign node, but may not be what is desired if the conformers are to be used in other analyses.</html>")
			.create();
}
