// Stand-in for the host's class of the same name (KNIME Analytics Platform), written from this plug-in's calls.
package org.knime.core.node.defaultnodesettings;

import org.knime.core.node.InvalidSettingsException;
import org.knime.core.node.NodeSettingsRO;
import org.knime.core.node.NodeSettingsWO;

/** A double that refuses values outside its bounds, in the constructor, on set and in validation. */
public class SettingsModelDoubleBounded extends SettingsModelNumber {
    private final double min;
    private final double max;
    private double value;

    public SettingsModelDoubleBounded(final String key, final double defaultValue, final double min, final double max) {
        super(key);
        this.min = min;
        this.max = max;
        checkBounds(defaultValue);
        this.value = defaultValue;
    }

    public double getDoubleValue() {
        return value;
    }

    public void setDoubleValue(final double newValue) {
        checkBounds(newValue);
        if (value != newValue) {
            value = newValue;
            notifyChangeListeners();
        }
    }

    @Override
    Number getNumber() {
        return value;
    }

    @Override
    void setNumber(final Number number) {
        setDoubleValue(number.doubleValue());
    }

    @Override
    Number getMinimum() {
        return min;
    }

    @Override
    Number getMaximum() {
        return max;
    }

    @Override
    protected void save(final NodeSettingsWO settings) {
        settings.addDouble(getKey(), value);
    }

    @Override
    protected void load(final NodeSettingsRO settings) throws InvalidSettingsException {
        validate(settings);
        setDoubleValue(settings.getDouble(getKey()));
    }

    @Override
    protected void validate(final NodeSettingsRO settings) throws InvalidSettingsException {
        validateBounds(settings.getDouble(getKey()));
    }
}
