package com.quaderex.forgereader;

import com.quaderex.Port;
import com.quaderex.Ports;

/**
 * Port specification: No inputs and one output - the Forge project
 *
 */
final class ForgeReaderPorts extends Ports
{
	private static final Port.Builder builder = Port.builder();

	/**
	 * Empty: the reader takes no input table.
	 */
	private static final Port[] INPUTS = {
	};
	public Port[] inputs() { return INPUTS; }

	/**
	 * A single mandatory output that carries a Forge project value.
	 */
	private static final Port[] OUTPUTS = {
		builder.id( "forge_project").type(Port.Type.MANDATORY).addValue(ForgeProjectValue.class).create()
	};
	public Port[] outputs() { return OUTPUTS; }
}
