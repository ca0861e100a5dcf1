/*
 * Lays out the node's settings dialog on one "Basic" tab, with groups for the ports, the recharge
 * option and the three component options, all drawn from fresh port and option objects.
 */
package com.quaderex.fscore;

import com.quaderex.NodeDialog;

final class FScoreNodeDialog extends NodeDialog {

	FScoreNodeDialog() {
		FScorePorts ports = new FScorePorts();
		FScoreOptions opt = new FScoreOptions();

		setDefaultTabTitle("Basic");
		createNewGroup("Ports");
		addPorts(ports);

		createNewGroup("Configuration");
		addOption(opt.recharge);

		createNewGroup("Components");
		addOption(opt.componentsFlag);
		addOption(opt.components);		
		addOption(opt.includeModelDataFlag);

	}
}
