/*
 * Declares one mandatory input port accepting ForgeProjectValue cells and no output ports, so the
 * writer node produces nothing downstream.
 */
package com.quaderex.forgewriter;

import com.quaderex.Port;
import com.quaderex.Ports;
import com.quaderex.forgereader.ForgeProjectValue;

final class ForgeWriterPorts extends Ports
{
	private static final Port.Builder builder = Port.builder();

	private static final Port[] INPUTS = {
		builder.id( "forge_project").type(Port.Type.MANDATORY).addValue(ForgeProjectValue.class).label("Forge Project").create()
	};
	public Port[] inputs() { return INPUTS; }

	private static final Port[] OUTPUTS = new Port[0];
	public Port[] outputs() { return OUTPUTS; }
}
