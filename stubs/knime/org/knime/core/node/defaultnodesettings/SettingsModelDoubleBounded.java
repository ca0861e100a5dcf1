// Stand-in for the host's class of the same name (KNIME Analytics Platform), written from this plug-in's calls.
package org.knime.core.node.defaultnodesettings;

import org.knime.core.node.InvalidSettingsException;
import org.knime.core.node.NodeSettingsRO;
import org.knime.core.node.NodeSettingsWO;

public class SettingsModelDoubleBounded extends SettingsModelNumber {

    public SettingsModelDoubleBounded(final String key, final double defaultValue, final double min, final double max) {
        super(key, defaultValue, min, max);
    }

    public double getDoubleValue() {
        return getNumber().doubleValue();
    }

    public void setDoubleValue(final double newValue) {
        setNumber(newValue);
    }

    @Override
    Number read(final NodeSettingsRO settings) throws InvalidSettingsException {
        return settings.getDouble(getKey());
    }

    @Override
    protected void save(final NodeSettingsWO settings) {
        settings.addDouble(getKey(), getDoubleValue());
    }
}
