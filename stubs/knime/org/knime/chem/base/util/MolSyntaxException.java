// Stand-in for the host's class of the same name (KNIME Analytics Platform), written from this plug-in's calls.
package org.knime.chem.base.util;

/** A molecule's text could not be read. */
public class MolSyntaxException extends Exception {
    private static final long serialVersionUID = 1L;

    public MolSyntaxException(final String message) {
        super(message);
    }
}
