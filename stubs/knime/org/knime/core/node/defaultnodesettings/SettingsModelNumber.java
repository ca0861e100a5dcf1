// Stand-in for the host's class of the same name (KNIME Analytics Platform), written from this plug-in's calls.
package org.knime.core.node.defaultnodesettings;

import org.knime.core.node.InvalidSettingsException;

/** A number between two bounds, the common base that DialogComponentNumber edits. */
public abstract class SettingsModelNumber extends SettingsModel {

    protected SettingsModelNumber(final String key) {
        super(key);
    }

    abstract Number getNumber();

    abstract void setNumber(Number value);

    abstract Number getMinimum();

    abstract Number getMaximum();

    /** @throws IllegalArgumentException where the value lies outside the bounds */
    final void checkBounds(final double value) {
        if (value < getMinimum().doubleValue() || value > getMaximum().doubleValue()) {
            throw new IllegalArgumentException(outOfBounds(value));
        }
    }

    final void validateBounds(final double value) throws InvalidSettingsException {
        if (value < getMinimum().doubleValue() || value > getMaximum().doubleValue()) {
            throw new InvalidSettingsException(outOfBounds(value));
        }
    }

    private String outOfBounds(final double value) {
        return "The value " + value + " of \"" + getKey() + "\" is not between " + getMinimum() + " and " + getMaximum();
    }
}
