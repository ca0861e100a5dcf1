/*
 * Builds the node's settings dialog: a "Basic" tab holding a "Ports" group filled from a fresh
 * TorchPorts.
 */
package com.quaderex.torch;

import com.quaderex.NodeDialog;

final class TorchNodeDialog extends NodeDialog {

	protected TorchNodeDialog() {

		final TorchPorts ports = new TorchPorts();
		setDefaultTabTitle("Basic");
		createNewGroup("Ports");
		addPorts(ports);
	}
}
