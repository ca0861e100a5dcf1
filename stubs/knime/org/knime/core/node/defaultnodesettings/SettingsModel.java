// Stand-in for the host's class of the same name (KNIME Analytics Platform), written from this plug-in's calls.
package org.knime.core.node.defaultnodesettings;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.knime.core.node.InvalidSettingsException;
import org.knime.core.node.NodeSettingsRO;
import org.knime.core.node.NodeSettingsWO;

/**
 * One setting of a node, stored under its key. Its listeners hear each change of its value or of its
 * enabled state, also while settings are loaded.
 */
public abstract class SettingsModel {
    private final String key;
    private final List<ChangeListener> listeners = new CopyOnWriteArrayList<>();
    private boolean enabled = true;

    protected SettingsModel(final String key) {
        this.key = key;
    }

    public final String getKey() {
        return key;
    }

    public void addChangeListener(final ChangeListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void setEnabled(final boolean enabled) {
        if (this.enabled != enabled) {
            this.enabled = enabled;
            notifyChangeListeners();
        }
    }

    public boolean isEnabled() {
        return enabled;
    }

    protected final void notifyChangeListeners() {
        final ChangeEvent event = new ChangeEvent(this);
        for (final ChangeListener listener : listeners) {
            listener.stateChanged(event);
        }
    }

    public final void saveSettingsTo(final NodeSettingsWO settings) {
        save(settings);
    }

    public final void loadSettingsFrom(final NodeSettingsRO settings) throws InvalidSettingsException {
        load(settings);
    }

    public final void validateSettings(final NodeSettingsRO settings) throws InvalidSettingsException {
        validate(settings);
    }

    protected abstract void save(NodeSettingsWO settings);

    protected abstract void load(NodeSettingsRO settings) throws InvalidSettingsException;

    protected abstract void validate(NodeSettingsRO settings) throws InvalidSettingsException;
}
