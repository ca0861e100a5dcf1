// Stand-in for the host's class of the same name (KNIME Analytics Platform), written from this plug-in's calls.
package org.knime.core.node.defaultnodesettings;

import java.awt.Component;
import java.awt.Container;

import javax.swing.JComponent;
import javax.swing.JPanel;

import org.knime.core.node.InvalidSettingsException;
import org.knime.core.node.NodeSettingsRO;
import org.knime.core.node.NodeSettingsWO;
import org.knime.core.node.NotConfigurableException;
import org.knime.core.node.port.PortObjectSpec;

/**
 * A Swing widget bound both ways to one settings model: the user's edits set the model, and each
 * change of the model's value or enabled state shows in the widget.
 */
public abstract class DialogComponent {
    private final SettingsModel model;
    private final JPanel panel = new JPanel();
    /** Set while the widget is changed from the model, so that it does not write back. */
    boolean updating;

    protected DialogComponent(final SettingsModel model) {
        this.model = model;
        model.addChangeListener(e -> showModel());
    }

    public final JPanel getComponentPanel() {
        return panel;
    }

    public void setToolTipText(final String text) {
        for (final Component c : panel.getComponents()) {
            if (c instanceof JComponent) {
                ((JComponent)c).setToolTipText(text);
            }
        }
    }

    /** Loads the model from the settings where they hold its key, and shows it. */
    public final void loadSettingsFrom(final NodeSettingsRO settings, final PortObjectSpec[] specs)
        throws NotConfigurableException {
        checkConfigurability(specs);
        if (settings.containsKey(model.getKey())) {
            try {
                model.loadSettingsFrom(settings);
            } catch (InvalidSettingsException e) {
                // the model keeps its value
            }
        }
        showModel();
    }

    /** Saves what the widget shows. */
    public final void saveSettingsTo(final NodeSettingsWO settings) throws InvalidSettingsException {
        takeShownValue();
        model.saveSettingsTo(settings);
    }

    final void showModel() {
        updating = true;
        try {
            updateComponent();
            setEnabled(panel, model.isEnabled());
        } finally {
            updating = false;
        }
    }

    private static void setEnabled(final Container container, final boolean enabled) {
        for (final Component c : container.getComponents()) {
            c.setEnabled(enabled);
            if (c instanceof Container) {
                setEnabled((Container)c, enabled);
            }
        }
    }

    /** Refuses to load where the inputs give the widget nothing to offer. */
    void checkConfigurability(final PortObjectSpec[] specs) throws NotConfigurableException {
    }

    /** Shows the model's value in the widget. */
    abstract void updateComponent();

    /** Sets the model to what the widget shows, where they can differ. */
    void takeShownValue() throws InvalidSettingsException {
    }
}
