// Stand-in for the host's class of the same name (KNIME Analytics Platform), written from this plug-in's calls.
package org.knime.core.node;

/** Progress and cancellation of one run; this stand-in shows no progress and never cancels. */
public class ExecutionMonitor {

    ExecutionMonitor() {
    }

    public void setProgress(final double progress) {
    }

    public void checkCanceled() throws CanceledExecutionException {
    }
}
