// Stand-in for the host's class of the same name (KNIME Analytics Platform), written from this plug-in's calls.
package org.knime.core.util.tokenizer;

import java.util.ArrayList;
import java.util.List;

/** The problems found in a set of settings; the messages are kept in the order they were added. */
public final class SettingsStatus {
    private final List<String> errors = new ArrayList<>();

    public void addError(final String message) {
        errors.add(message);
    }

    public int getNumOfErrors() {
        return errors.size();
    }

    /** @param index from 0 to getNumOfErrors() - 1 */
    public String getErrorMessage(final int index) {
        return errors.get(index);
    }

    @Override
    public String toString() {
        return errors.isEmpty() ? "no errors" : String.join("\n", errors);
    }
}
