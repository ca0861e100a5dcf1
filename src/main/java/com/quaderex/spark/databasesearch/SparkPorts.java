/*
 * Declares the node's ports: one mandatory molecule input, one optional protein input passed with
 * -p, and one mandatory SDF output. Both inputs accept SDF or Mol2 values.
 */
package com.quaderex.spark.databasesearch;

import com.quaderex.Port;
import com.quaderex.Ports;

import org.knime.chem.types.Mol2Value;
import org.knime.chem.types.SdfValue;

final class SparkPorts extends Ports {

	/**
	 * One shared builder produces every port below.
	 */
	private static final Port.Builder builder = Port.builder();

	/**
	 * Index 0 is the molecule SparkNodeModel reads; index 1 is the protein that SparkNodeModel
	 * turns into a port option only when connected.
	 */
	private static final Port[] INPUTS = new Port[] {
		builder.id("spark_fragment_selector_port")
			.type(Port.Type.MANDATORY)
			.label("Column containing molecule structure")
			.toolTip("A column containing the molecule and an optional selection to replace.")
			.addValue(SdfValue.class)
			.addValue(Mol2Value.class)
			.create(),

		builder.id("protein_port")
			.type(Port.Type.OPTIONAL)
			.label("Protein to use as an excluded volume")
			.toolTip("Read the first molecule in the specified file and use it as an excluded volume when scoring fragments.")
			.optionSwitch("-p")
			.addValue(SdfValue.class)
			.addValue(Mol2Value.class)
			.create()
	};

	@Override
	public Port[] inputs() {
		// Returns the static array itself, so all callers share one instance.
		return INPUTS;
	}

    private static final Port[] OUTPUTS = new Port[] {
    		builder.type(Port.Type.MANDATORY)
    		.addValue(SdfValue.class)
    		.create()
    };

     @Override
    public Port[] outputs() {
        return OUTPUTS;
    }
}
