/*
 * Builds the search node's dialog over four tabs. "Basic" holds ports, quality and logging, and
 * the database choice. "Starter Molecule" holds the starter input and its bond/atom selection.
 * "Filters" holds fourteen Yes/No/Optional filters, and "Advanced" holds scoring, size limits and
 * engines. Options appear in the order they are added.
 */
package com.quaderex.spark.databasesearch;

import com.quaderex.NodeDialog;

final class SparkNodeDialog extends NodeDialog {

	protected SparkNodeDialog() {
		SparkPorts ports = new SparkPorts();
		SparkOptions opt = new SparkOptions();

		setDefaultTabTitle("Basic");
		createNewGroup("Ports");
		addPorts(ports);

		createNewGroup("Quality and logging");
		addOption(opt.speed);
		addOption(opt.log);

		createNewGroup("Database(s) to search");
		addOption(opt.db);

		createNewTab("Starter Molecule");
		// Added before any group is created on this tab, so it sits apart from the bond/atom group
		// below it.
		addOption(opt.starterMoleculeInput);
		createNewGroup("Specify the bonds/atoms of your starter molecule that you would like to break or replace");
		addOption(opt.starterMolecule);

		// The filters go straight onto this tab without a named group.
		createNewTab("Filters");
		addOption(opt.filterRing);
		addOption(opt.filterAromaticRing);
		addOption(opt.filterNonRingAtom);
		addOption(opt.filterNonRingBond);
		addOption(opt.filterIsChiral);
		addOption(opt.filterpveAtom);
		addOption(opt.filternveAtom);
		addOption(opt.filterHDonor);
		addOption(opt.filterHAcceptor);
		addOption(opt.filterNitrogen);
		addOption(opt.filterOxygen);
		addOption(opt.filterSulfur);
		addOption(opt.filterHalogen);
		addOption(opt.filterToxophores);

		createNewTab("Advanced");
		createNewGroup("Scoring");
		addOption(opt.maxResults);
		addOption(opt.shapewt);
		createNewGroup("Size criteria");
		addOption(opt.constraintFragmentSize);
		addOption(opt.maxmw);
		addOption(opt.maxnh);
		addOption(opt.maxrb);
		createNewGroup("Engines");
		addOption(opt.localEngines);
		
	}
}
