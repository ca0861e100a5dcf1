// Stand-in for the host's class of the same name (KNIME Analytics Platform), written from this plug-in's calls.
package org.knime.core.node.defaultnodesettings;

import org.knime.core.node.InvalidSettingsException;
import org.knime.core.node.NodeSettingsRO;
import org.knime.core.node.NodeSettingsWO;

public class SettingsModelIntegerBounded extends SettingsModelNumber {

    public SettingsModelIntegerBounded(final String key, final int defaultValue, final int min, final int max) {
        super(key, defaultValue, min, max);
    }

    public int getIntValue() {
        return getNumber().intValue();
    }

    public void setIntValue(final int newValue) {
        setNumber(newValue);
    }

    @Override
    Number read(final NodeSettingsRO settings) throws InvalidSettingsException {
        return settings.getInt(getKey());
    }

    @Override
    protected void save(final NodeSettingsWO settings) {
        settings.addInt(getKey(), getIntValue());
    }
}
