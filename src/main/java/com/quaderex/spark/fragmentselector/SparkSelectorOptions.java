/*
 * Holds the node's only option, the multi-line selection string. It is registered but kept off the
 * command line, and its model is disabled.
 */
package com.quaderex.spark.fragmentselector;

import com.quaderex.CommandLineOptions;
import com.quaderex.MultiStringOption;

/**
 * Options for the Spark Selector node.
 */
final class SparkSelectorOptions extends CommandLineOptions {
	
	SparkSelectorOptions() {
		registerOptions();
		selectorStarterMolecule.setIncludeOnCommandLine(false);
		selectorStarterMolecule.model.setEnabled(false);
	}
	
	@Override
	public void registerOptions() {
		register(selectorStarterMolecule);
	}
	
	/**
	 * Field initializers run before the constructor body, so registerOptions sees this field
	 * already built.
	 */
	public final MultiStringOption selectorStarterMolecule = MultiStringOption.builder()
		.modelId("selector_starter_molecule")
		.required(true)
		.rows(8)
		.columns(40)
		.create();
}
