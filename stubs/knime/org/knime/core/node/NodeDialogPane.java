// Stand-in for the host's class of the same name (KNIME Analytics Platform), written from this plug-in's calls.
package org.knime.core.node;

import java.awt.Component;

import javax.swing.JTabbedPane;

import org.knime.core.node.port.PortObjectSpec;

/** A node's settings dialog: tabs that load from and save to the node's settings. */
public abstract class NodeDialogPane {
    private final JTabbedPane tabs = new JTabbedPane();

    public final void addTab(final String title, final Component component) {
        tabs.addTab(title, component);
    }

    /** Gives the tab of that title another one. */
    protected final void renameTab(final String title, final String newTitle) {
        final int index = tabs.indexOfTab(title);
        if (index >= 0) {
            tabs.setTitleAt(index, newTitle);
        }
    }

    final JTabbedPane getPanel() {
        return tabs;
    }

    protected abstract void loadSettingsFrom(NodeSettingsRO settings, PortObjectSpec[] specs)
        throws NotConfigurableException;

    protected abstract void saveSettingsTo(NodeSettingsWO settings) throws InvalidSettingsException;
}
