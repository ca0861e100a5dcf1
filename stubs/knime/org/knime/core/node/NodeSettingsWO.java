// Stand-in for the host's class of the same name (KNIME Analytics Platform), written from this plug-in's calls.
package org.knime.core.node;

public interface NodeSettingsWO {
    void addString(String key, String value);

    void addBoolean(String key, boolean value);

    void addInt(String key, int value);

    void addDouble(String key, double value);

    void addStringArray(String key, String... value);
}
