// Stand-in for the host's class of the same name (KNIME Analytics Platform), written from this plug-in's calls.
package org.knime.core.data;

/** A cell without a value; the host keeps the reason given, this stand-in does not. */
public final class MissingCell extends DataCell {
    private static final long serialVersionUID = 1L;
    public MissingCell(final String error) {
    }

    @Override
    public boolean isMissing() {
        return true;
    }

    @Override
    protected boolean equalsDataCell(final DataCell dc) {
        return true;
    }

    @Override
    public int hashCode() {
        return 0;
    }

    @Override
    public String toString() {
        return "?";
    }
}
