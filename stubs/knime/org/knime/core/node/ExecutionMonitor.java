// Stand-in for the host's class of the same name (KNIME Analytics Platform), written from this plug-in's calls.
package org.knime.core.node;

/** Progress and cancellation of one run. */
public class ExecutionMonitor {
    private volatile boolean canceled;
    private volatile double progress;

    ExecutionMonitor() {
    }

    public void setProgress(final double progress) {
        this.progress = progress;
    }

    public double getProgress() {
        return progress;
    }

    /** Asks the run to stop at its next check. */
    public void cancel() {
        canceled = true;
    }

    public void checkCanceled() throws CanceledExecutionException {
        if (canceled) {
            throw new CanceledExecutionException("Execution canceled");
        }
    }
}
