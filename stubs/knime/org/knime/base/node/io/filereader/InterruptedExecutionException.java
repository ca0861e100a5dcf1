// Stand-in for the host's class of the same name (KNIME Analytics Platform), written from this plug-in's calls.
package org.knime.base.node.io.filereader;

public class InterruptedExecutionException extends Exception {
    private static final long serialVersionUID = 1L;

    public InterruptedExecutionException(final String message) {
        super(message);
    }
}
