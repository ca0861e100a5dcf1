// Stand-in for the host's class of the same name (KNIME Analytics Platform), written from this plug-in's calls.
package org.knime.core.node;

import org.knime.core.node.port.PortObject;
import org.knime.core.node.port.PortObjectSpec;

/** A dialog that loads with the input tables themselves. */
public abstract class DataAwareNodeDialogPane extends NodeDialogPane {

    protected abstract void loadSettingsFrom(NodeSettingsRO settings, PortObject[] input)
        throws NotConfigurableException;

    /** Without the tables at hand it loads as if no input were connected. */
    @Override
    protected void loadSettingsFrom(final NodeSettingsRO settings, final PortObjectSpec[] specs)
        throws NotConfigurableException {
        loadSettingsFrom(settings, new PortObject[specs.length]);
    }
}
