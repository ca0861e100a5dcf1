// Stand-in for the host's class of the same name (KNIME Analytics Platform), written from this plug-in's calls.
package org.knime.core.node.defaultnodesettings;

import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JPanel;

import org.knime.core.data.DataTableSpec;
import org.knime.core.node.InvalidSettingsException;
import org.knime.core.node.NodeDialogPane;
import org.knime.core.node.NodeSettingsRO;
import org.knime.core.node.NodeSettingsWO;
import org.knime.core.node.NotConfigurableException;
import org.knime.core.node.port.PortObjectSpec;

/** A dialog of dialog components laid out in tabs and titled groups, in the order they are added. */
public class DefaultNodeSettingsPane extends NodeDialogPane {
    private final List<DialogComponent> components = new ArrayList<>();
    private String defaultTabTitle = "Options";
    private JPanel tab;
    private JPanel group;

    public DefaultNodeSettingsPane() {
        createNewTab(defaultTabTitle);
    }

    public final void setDefaultTabTitle(final String title) {
        renameTab(defaultTabTitle, title);
        defaultTabTitle = title;
    }

    public final void createNewTab(final String title) {
        tab = column();
        group = null;
        addTab(title, tab);
    }

    public final void createNewGroup(final String title) {
        group = column();
        group.setBorder(BorderFactory.createTitledBorder(title));
        tab.add(group);
    }

    public final void addDialogComponent(final DialogComponent component) {
        components.add(component);
        (group != null ? group : tab).add(component.getComponentPanel());
    }

    private static JPanel column() {
        final JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
        return panel;
    }

    /** Loads each component, then the pane's own additional settings. */
    @Override
    protected final void loadSettingsFrom(final NodeSettingsRO settings, final PortObjectSpec[] specs)
        throws NotConfigurableException {
        for (final DialogComponent component : components) {
            component.loadSettingsFrom(settings, specs);
        }
        final DataTableSpec[] tableSpecs = new DataTableSpec[specs.length];
        for (int i = 0; i < specs.length; i++) {
            tableSpecs[i] = (DataTableSpec)specs[i];
        }
        loadAdditionalSettingsFrom(settings, tableSpecs);
    }

    public void loadAdditionalSettingsFrom(final NodeSettingsRO settings, final DataTableSpec[] specs)
        throws NotConfigurableException {
    }

    /**
     * Only the components are saved in this stub, unlike KNIME, whose pane then calls
     * saveAdditionalSettingsTo so that subclasses can store more.
     */
    @Override
    protected final void saveSettingsTo(final NodeSettingsWO settings) throws InvalidSettingsException {
        for (final DialogComponent component : components) {
            component.saveSettingsTo(settings);
        }
    }
}
