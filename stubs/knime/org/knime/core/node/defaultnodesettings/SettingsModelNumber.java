// Stand-in for the host's class of the same name (KNIME Analytics Platform), written from this plug-in's calls.
package org.knime.core.node.defaultnodesettings;

import org.knime.core.node.InvalidSettingsException;
import org.knime.core.node.NodeSettingsRO;

/**
 * A number between two bounds, the common base that DialogComponentNumber edits. It refuses a value
 * outside its bounds in the constructor, on set and in validation.
 */
public abstract class SettingsModelNumber extends SettingsModel {
    private final Number min;
    private final Number max;
    private Number value;

    SettingsModelNumber(final String key, final Number defaultValue, final Number min, final Number max) {
        super(key);
        this.min = min;
        this.max = max;
        checkBounds(defaultValue);
        this.value = defaultValue;
    }

    final Number getNumber() {
        return value;
    }

    final void setNumber(final Number newValue) {
        checkBounds(newValue);
        if (!newValue.equals(value)) {
            value = newValue;
            notifyChangeListeners();
        }
    }

    final Number getMinimum() {
        return min;
    }

    final Number getMaximum() {
        return max;
    }

    /** Reads the entry under the key, as the model's type. */
    abstract Number read(NodeSettingsRO settings) throws InvalidSettingsException;

    @Override
    protected final void load(final NodeSettingsRO settings) throws InvalidSettingsException {
        validate(settings);
        setNumber(read(settings));
    }

    @Override
    protected final void validate(final NodeSettingsRO settings) throws InvalidSettingsException {
        final Number number = read(settings);
        if (!inBounds(number)) {
            throw new InvalidSettingsException(outOfBounds(number));
        }
    }

    private void checkBounds(final Number number) {
        if (!inBounds(number)) {
            throw new IllegalArgumentException(outOfBounds(number));
        }
    }

    private boolean inBounds(final Number number) {
        return number.doubleValue() >= min.doubleValue() && number.doubleValue() <= max.doubleValue();
    }

    private String outOfBounds(final Number number) {
        return "The value " + number + " of \"" + getKey() + "\" is not between " + min + " and " + max;
    }
}
