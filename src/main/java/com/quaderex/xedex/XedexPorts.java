/*
 * Declares the XedeX ports: one mandatory input column of SDF or Mol2 molecules, and one mandatory
 * SDF output, which XedexNodeModel fills as outputTables[0]. Both are built with a single shared
 * static builder.
 */
package com.quaderex.xedex;

import com.quaderex.Port;
import com.quaderex.Ports;

import org.knime.chem.types.Mol2Value;
import org.knime.chem.types.SdfValue;

final class XedexPorts extends Ports {

	private static final Port.Builder builder = Port.builder();

	private static final Port[] INPUTS = {
			builder.id("mols").type(Port.Type.MANDATORY).label("Column containing molecule structure").toolTip("The column containing the structures that should be processed by XedeX.").addValue(
					SdfValue.class).addValue(Mol2Value.class).create(),
	};

	@Override
	public Port[] inputs() {
		return INPUTS;
	}

	/**
	 * No id or label is set on the output port here; only its type and its SDF value class are
	 * set.
	 */
	private static final Port[] OUTPUTS = {
			builder.type(Port.Type.MANDATORY).addValue(SdfValue.class).create(),
	};

	@Override
	public Port[] outputs() {
		return OUTPUTS;
	}
}
