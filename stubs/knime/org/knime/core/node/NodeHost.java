// Stand-in only: the public entry through which a host (example/RunNode.java, the tests) drives a node,
// doing what the KNIME Analytics Platform does for a node in a workflow.
package org.knime.core.node;

import javax.swing.JComponent;

import org.knime.core.data.DataTableSpec;
import org.knime.core.node.port.PortObject;
import org.knime.core.node.port.PortObjectSpec;
import org.knime.core.node.port.PortType;

public final class NodeHost {
    private NodeHost() {
    }

    public static ExecutionContext createExecutionContext() {
        return new ExecutionContext();
    }

    public static PortType[] inPortTypes(final NodeModel model) {
        return model.getInPortTypes();
    }

    public static NodeSettings saveSettings(final NodeModel model) {
        final NodeSettings settings = new NodeSettings();
        model.saveSettingsTo(settings);
        return settings;
    }

    /** Validates the settings, then loads them. */
    public static void loadSettings(final NodeModel model, final NodeSettingsRO settings)
        throws InvalidSettingsException {
        model.validateSettings(settings);
        model.loadValidatedSettingsFrom(settings);
    }

    /** @param inSpecs one per input port, null where a port is not connected */
    public static DataTableSpec[] configure(final NodeModel model, final DataTableSpec... inSpecs)
        throws InvalidSettingsException {
        final PortObjectSpec[] out = model.configure((PortObjectSpec[])inSpecs);
        final DataTableSpec[] specs = new DataTableSpec[out.length];
        for (int i = 0; i < out.length; i++) {
            specs[i] = (DataTableSpec)out[i];
        }
        return specs;
    }

    /** @param inData one per input port, null where a port is not connected */
    public static BufferedDataTable[] execute(final NodeModel model, final BufferedDataTable... inData)
        throws Exception {
        return model.execute(inData, new ExecutionContext());
    }

    public static JComponent dialogPanel(final NodeDialogPane pane) {
        return pane.getPanel();
    }

    /** Loads the dialog with the input specs, or the tables themselves where it is data aware. */
    public static void loadDialog(final NodeDialogPane pane, final NodeSettingsRO settings,
        final BufferedDataTable... inData) throws NotConfigurableException {
        if (pane instanceof DataAwareNodeDialogPane) {
            ((DataAwareNodeDialogPane)pane).loadSettingsFrom(settings, (PortObject[])inData);
            return;
        }
        final PortObjectSpec[] specs = new PortObjectSpec[inData.length];
        for (int i = 0; i < inData.length; i++) {
            specs[i] = inData[i] == null ? null : inData[i].getSpec();
        }
        pane.loadSettingsFrom(settings, specs);
    }

    public static NodeSettings saveDialog(final NodeDialogPane pane) throws InvalidSettingsException {
        final NodeSettings settings = new NodeSettings();
        pane.saveSettingsTo(settings);
        return settings;
    }
}
