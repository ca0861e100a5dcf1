// Stand-in for the host's class of the same name (KNIME Analytics Platform), written from this plug-in's calls.
package org.knime.core.node;

import java.util.Set;

/** Settings to read: each typed getter throws where the key is missing or holds another type. */
public interface NodeSettingsRO {
    /**
     * Lacks KNIME's getters that take a default.
     */
    boolean containsKey(String key);

    Set<String> keySet();

    String getString(String key) throws InvalidSettingsException;

    boolean getBoolean(String key) throws InvalidSettingsException;

    int getInt(String key) throws InvalidSettingsException;

    double getDouble(String key) throws InvalidSettingsException;

    String[] getStringArray(String key) throws InvalidSettingsException;
}
