// Stand-in for the host's class of the same name (KNIME Analytics Platform), written from this plug-in's calls.
package org.knime.core.node;

/** Writes a class's messages to standard error, each with its level. */
public final class NodeLogger {
    private final String name;

    private NodeLogger(final String name) {
        this.name = name;
    }

    public static NodeLogger getLogger(final Class<?> c) {
        return new NodeLogger(c.getSimpleName());
    }

    public void info(final Object message) {
        log("INFO", message, null);
    }

    public void warn(final Object message) {
        log("WARN", message, null);
    }

    public void error(final Object message) {
        log("ERROR", message, null);
    }

    public void error(final Object message, final Throwable cause) {
        log("ERROR", message, cause);
    }

    private void log(final String level, final Object message, final Throwable cause) {
        // Prints every level to stderr; KNIME filters by level.
        System.err.println(level + " " + name + ": " + message);
        if (cause != null) {
            cause.printStackTrace();
        }
    }
}
