/*
 * Lays out the alignment node's dialog: a Basic tab with port column selectors and core
 * configuration, then Conformer Hunt, Alignment and Advanced tabs filled from a fresh
 * FAlignOptions. That instance carries the speed listener set up in its constructor, so changing
 * Speed in this dialog updates the other fields shown.
 */
package com.quaderex.falign;

import com.quaderex.NodeDialog;

final class FAlignNodeDialog extends NodeDialog {
    protected FAlignNodeDialog() {
        FAlignPorts ports = new FAlignPorts();
        FAlignOptions opt = new FAlignOptions();

        setDefaultTabTitle("Basic");
        createNewGroup("Ports");
        addPorts(ports);

        createNewGroup("Configuration");
        addOption(opt.speed);
        addOption(opt.recharge);
        addOption(opt.mcs);

        createNewTab("Conformer Hunt");
        addOption(opt.coulombics);
        addOption(opt.maxConfs);
        addOption(opt.filterRms);

        createNewTab("Alignment");
        addOption(opt.alignments);
        addOption(opt.shapeWeight);
        addOption(opt.invertAchiral);
        addOption(opt.fieldConstraints);
        addOption(opt.proteinHardness);
        addOption(opt.mcsStatic);

        createNewTab("Advanced");
        addOption(opt.localEngines);
        addOption(opt.logTag);
    }
}
