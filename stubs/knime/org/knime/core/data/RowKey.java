// Stand-in for the host's class of the same name (KNIME Analytics Platform), written from this plug-in's calls.
package org.knime.core.data;

public final class RowKey {
    private final String key;

    public RowKey(final String key) {
        if (key == null) {
            throw new NullPointerException("A row key needs a string");
        }
        this.key = key;
    }

    public String getString() {
        return key;
    }

    @Override
    public boolean equals(final Object o) {
        return o instanceof RowKey && ((RowKey)o).key.equals(key);
    }

    @Override
    public int hashCode() {
        return key.hashCode();
    }

    @Override
    public String toString() {
        return key;
    }
}
