/*
 * Declares two mandatory inputs and one output. Index 0 takes SDF or Mol2 molecules and index 1
 * takes a project value; the node model reads inData[0] and inData[1] in that order. The single
 * output carries SDF values.
 */
package com.quaderex.fscore;

import com.quaderex.Port;
import com.quaderex.Ports;
import com.quaderex.forgereader.ForgeProjectValue;

import org.knime.chem.types.Mol2Value;
import org.knime.chem.types.SdfValue;

final class FScorePorts extends Ports {

	/**
	 * One static builder is chained for all three ports, each ending in create().
	 */
	private static final Port.Builder builder = Port.builder();
	
	private static final Port[] INPUTS = new Port[] {
		builder
			.id("aligned_mols")
			.type(Port.Type.MANDATORY)
			.label("Aligned molecules to build the QSAR model from")
			.toolTip("The column in the first input datatable containing the molecules to build the QSAR model from.")
			.addValue(SdfValue.class)
			.addValue(Mol2Value.class)
			.create(),
			
		builder
			.id("forge_project")
			.type(Port.Type.MANDATORY)
			.label("The Forge project")
			.toolTip("The column in the second input datatable containing the Forge project.")
			.addValue(ForgeProjectValue.class)
			.create()

	};

	@Override
	public Port[] inputs() {
		return INPUTS;
	}

	private static final Port[] OUTPUTS = new Port[] {
		builder
			.id("results")
			.type(Port.Type.MANDATORY)
			.addValue(SdfValue.class)
			.create(),
	};

	@Override
	public Port[] outputs() {
		return OUTPUTS;
	}

	
}
