// Stand-in for the host's class of the same name (KNIME Analytics Platform), written from this plug-in's calls.
package org.knime.core.node.defaultnodesettings;

import java.util.Objects;

import org.knime.core.node.InvalidSettingsException;
import org.knime.core.node.NodeSettingsRO;
import org.knime.core.node.NodeSettingsWO;

public class SettingsModelString extends SettingsModel {
    private String value;

    public SettingsModelString(final String key, final String defaultValue) {
        super(key);
        this.value = defaultValue;
    }

    public String getStringValue() {
        return value;
    }

    public void setStringValue(final String newValue) {
        if (!Objects.equals(value, newValue)) {
            value = newValue;
            notifyChangeListeners();
        }
    }

    @Override
    protected void save(final NodeSettingsWO settings) {
        settings.addString(getKey(), value);
    }

    @Override
    protected void load(final NodeSettingsRO settings) throws InvalidSettingsException {
        setStringValue(settings.getString(getKey()));
    }

    @Override
    protected void validate(final NodeSettingsRO settings) throws InvalidSettingsException {
        settings.getString(getKey());
    }
}
