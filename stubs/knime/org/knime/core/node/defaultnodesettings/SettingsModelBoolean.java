// Stand-in for the host's class of the same name (KNIME Analytics Platform), written from this plug-in's calls.
package org.knime.core.node.defaultnodesettings;

import org.knime.core.node.InvalidSettingsException;
import org.knime.core.node.NodeSettingsRO;
import org.knime.core.node.NodeSettingsWO;

public class SettingsModelBoolean extends SettingsModel {
    private boolean value;

    /**
     * Any key is accepted in this stub, also null or empty, unlike KNIME, whose
     * SettingsModelBoolean throws IllegalArgumentException for such a key.
     */
    public SettingsModelBoolean(final String key, final boolean defaultValue) {
        super(key);
        this.value = defaultValue;
    }

    public boolean getBooleanValue() {
        return value;
    }

    public void setBooleanValue(final boolean newValue) {
        if (value != newValue) {
            value = newValue;
            notifyChangeListeners();
        }
    }

    @Override
    protected void save(final NodeSettingsWO settings) {
        settings.addBoolean(getKey(), value);
    }

    @Override
    protected void load(final NodeSettingsRO settings) throws InvalidSettingsException {
        setBooleanValue(settings.getBoolean(getKey()));
    }

    @Override
    protected void validate(final NodeSettingsRO settings) throws InvalidSettingsException {
        settings.getBoolean(getKey());
    }
}
