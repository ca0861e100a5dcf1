/*
 * Declares one mandatory input column and no outputs for the Torch node. The input accepts SDF,
 * Mol2 or Forge project cells, and TorchNodeModel checks at run time which kind is present.
 */
package com.quaderex.torch;

import com.quaderex.Port;
import com.quaderex.Ports;
import com.quaderex.forgereader.ForgeProjectValue;

import org.knime.chem.types.Mol2Value;
import org.knime.chem.types.SdfValue;

final class TorchPorts extends Ports {

	/**
	 * A single static builder is reused for every port definition in this class.
	 */
	private static final Port.Builder builder = Port.builder();

	private static final Port[] INPUTS = {
			builder.id("molecules").type(Port.Type.MANDATORY).label("Column containing molecule structures or Forge project").toolTip(
					"The column in the input datatable containing the molecules or Forge project to view.").addValue(SdfValue.class).addValue(
					Mol2Value.class).addValue(ForgeProjectValue.class).create(),
	};

	@Override
	public Port[] inputs() {
		return INPUTS;
	}

	/**
	 * This array is empty, which is why TorchNodeModel's configure and populateOutputTableForPorts
	 * leave their output arrays untouched.
	 */
	private static final Port[] OUTPUTS = {
	};

	@Override
	public Port[] outputs() {
		return OUTPUTS;
	}

}
