/*
 * Registers no options, so the Torch node has nothing configurable beyond its ports.
 */
package com.quaderex.torch;

import com.quaderex.CommandLineOptions;

final class TorchOptions extends CommandLineOptions {


	public TorchOptions() {
		registerOptions();
	}

	@Override
	public void registerOptions() {

	}

}
