// Stand-in for the host's class of the same name (KNIME Analytics Platform), written from this plug-in's calls.
package org.knime.core.node.defaultnodesettings;

import java.util.Arrays;

import org.knime.core.node.InvalidSettingsException;
import org.knime.core.node.NodeSettingsRO;
import org.knime.core.node.NodeSettingsWO;

public class SettingsModelStringArray extends SettingsModel {
    private String[] value;

    public SettingsModelStringArray(final String key, final String[] defaultValue) {
        super(key);
        this.value = defaultValue == null ? null : defaultValue.clone();
    }

    public String[] getStringArrayValue() {
        return value == null ? null : value.clone();
    }

    public void setStringArrayValue(final String[] newValue) {
        if (!Arrays.equals(value, newValue)) {
            value = newValue == null ? null : newValue.clone();
            notifyChangeListeners();
        }
    }

    @Override
    protected void save(final NodeSettingsWO settings) {
        settings.addStringArray(getKey(), value);
    }

    @Override
    protected void load(final NodeSettingsRO settings) throws InvalidSettingsException {
        setStringArrayValue(settings.getStringArray(getKey()));
    }

    @Override
    protected void validate(final NodeSettingsRO settings) throws InvalidSettingsException {
        settings.getStringArray(getKey());
    }
}
