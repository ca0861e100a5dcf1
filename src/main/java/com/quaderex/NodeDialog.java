/*
 * Settings pane for nodes: adds the dialog component of an option or a port, and adds one for each
 * input port in array order.
 */
package com.quaderex;

import org.knime.core.node.defaultnodesettings.DefaultNodeSettingsPane;

public abstract class NodeDialog extends DefaultNodeSettingsPane {
	protected final void addOption(final AbstractOption<?> option) {
		addDialogComponent(option.dialogComponent);
	}
	protected final void addPort(final Port port) {
		this.addDialogComponent(port.dialog());
	}
	protected final void addPorts(final Ports ports) {
		for (Port port : ports.inputs()){
			addPort(port);
		}
	}
}
