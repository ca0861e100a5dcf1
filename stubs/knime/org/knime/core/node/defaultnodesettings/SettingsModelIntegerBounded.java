// Stand-in for the host's class of the same name (KNIME Analytics Platform), written from this plug-in's calls.
package org.knime.core.node.defaultnodesettings;

import org.knime.core.node.InvalidSettingsException;
import org.knime.core.node.NodeSettingsRO;
import org.knime.core.node.NodeSettingsWO;

/** An integer that refuses values outside its bounds, in the constructor, on set and in validation. */
public class SettingsModelIntegerBounded extends SettingsModelNumber {
    private final int min;
    private final int max;
    private int value;

    public SettingsModelIntegerBounded(final String key, final int defaultValue, final int min, final int max) {
        super(key);
        this.min = min;
        this.max = max;
        checkBounds(defaultValue);
        this.value = defaultValue;
    }

    public int getIntValue() {
        return value;
    }

    public void setIntValue(final int newValue) {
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
        setIntValue(number.intValue());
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
        settings.addInt(getKey(), value);
    }

    @Override
    protected void load(final NodeSettingsRO settings) throws InvalidSettingsException {
        validate(settings);
        setIntValue(settings.getInt(getKey()));
    }

    @Override
    protected void validate(final NodeSettingsRO settings) throws InvalidSettingsException {
        validateBounds(settings.getInt(getKey()));
    }
}
