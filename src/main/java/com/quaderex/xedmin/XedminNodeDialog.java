package com.quaderex.xedmin;

import com.quaderex.NodeDialog;

/**
 * Creates the dialog in the Knime workspace for user interaction with Knime.
 */
final class XedminNodeDialog extends NodeDialog 
{
    /**
     * Builds its own ports and options instances only to lay out controls; option order on the
     * Advanced tab follows these addOption calls, not registration order.
     */
    XedminNodeDialog()
    {
        XedminPorts ports = new XedminPorts();
        XedminOptions opt = new XedminOptions();

        setDefaultTabTitle("Basic");

        createNewGroup("Ports");
        addPorts(ports);

        createNewTab("Advanced");
        addOption(opt.altFF);
        addOption(opt.numIters);
        addOption(opt.rmsBailout);

    }
}
