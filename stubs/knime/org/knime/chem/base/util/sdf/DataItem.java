// Stand-in for the host's class of the same name (KNIME Analytics Platform), written from this plug-in's calls.
package org.knime.chem.base.util.sdf;

import java.util.regex.Pattern;

/** The value of one data item of an SD record: its value lines joined by "\n". */
public final class DataItem {
    private static final Pattern INTEGER = Pattern.compile("[-+]?\\d+");
    private static final Pattern DECIMAL = Pattern.compile("[-+]?(\\d+\\.?\\d*|\\.\\d+)([eE][-+]?\\d+)?");

    private final String text;
    private final Object value;

    DataItem(final String text) {
        this.text = text;
        this.value = parse(text);
    }

    /** @return an Integer where the trimmed text is an int, a Double where it is a decimal number, else the text as written */
    public Object getValue() {
        return value;
    }

    /** @return the text as written */
    public String getUnparsedValue() {
        return text;
    }

    private static Object parse(final String text) {
        final String trimmed = text.trim();
        if (INTEGER.matcher(trimmed).matches()) {
            try {
                return Integer.valueOf(trimmed);
            } catch (final NumberFormatException e) {
                // beyond int: read as a decimal number below
            }
        }
        if (DECIMAL.matcher(trimmed).matches()) {
            return Double.valueOf(trimmed);
        }
        return text;
    }

    @Override
    public String toString() {
        return text;
    }
}
