/*
 * Builds the XedeX dialog. The "Basic" tab holds a "Ports" group and a "Configuration" group with
 * only the conformer limit. The "Advanced" tab holds the other eight options, in an order that
 * differs from their registration order.
 */
package com.quaderex.xedex;

import com.quaderex.NodeDialog;
import com.quaderex.Ports;

final class XedexNodeDialog extends NodeDialog {

	protected XedexNodeDialog() {

		final Ports ports = new XedexPorts();
		// This separate XedexOptions instance is used for its option fields as dialog entries.
		final XedexOptions opt = new XedexOptions();

		setDefaultTabTitle("Basic");
		createNewGroup("Ports");
		addPorts(ports);
		createNewGroup("Configuration");
		addOption(opt.maxConfs);

		// Each addOption call placed after this line lands on the "Advanced" tab.
		createNewTab("Advanced");
		addOption(opt.altFF);
		addOption(opt.secondaryAmide);
		addOption(opt.ringLibrary);
		addOption(opt.ringDynamics);
		addOption(opt.energyWindow);
		addOption(opt.conformationFilterRMS);
		addOption(opt.rmsBailout);
		addOption(opt.addEnants);
	}
}
