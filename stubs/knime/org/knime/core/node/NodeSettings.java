// Stand-in for the host's class of the same name (KNIME Analytics Platform), written from this plug-in's calls.
package org.knime.core.node;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/** Typed entries by key, in the order they were added. */
public final class NodeSettings implements NodeSettingsRO, NodeSettingsWO {
    /**
     * This stub has only the implicit no-argument constructor, unlike KNIME, where a NodeSettings
     * is created with its own key.
     */
    private final Map<String, Object> entries = new LinkedHashMap<>();
    private final Map<String, Class<?>> types = new LinkedHashMap<>();

    @Override
    public boolean containsKey(final String key) {
        return entries.containsKey(key);
    }

    @Override
    public Set<String> keySet() {
        return Collections.unmodifiableSet(entries.keySet());
    }

    /** The entry as stored: a String, Boolean, Integer, Double or String[] (null where so added). */
    public Object get(final String key) {
        return entries.get(key);
    }

    /** The type that the entry was added as, also where its value is null. */
    public Class<?> getType(final String key) {
        return types.get(key);
    }

    private void put(final String key, final Class<?> type, final Object value) {
        entries.put(key, value);
        types.put(key, type);
    }

    private <T> T get(final String key, final Class<T> type) throws InvalidSettingsException {
        if (!entries.containsKey(key)) {
            throw new InvalidSettingsException("Config for key \"" + key + "\" not found.");
        }
        if (types.get(key) != type) {
            throw new InvalidSettingsException("Config for key \"" + key + "\" is not a " + type.getSimpleName());
        }
        return type.cast(entries.get(key));
    }

    @Override
    public String getString(final String key) throws InvalidSettingsException {
        return get(key, String.class);
    }

    @Override
    public boolean getBoolean(final String key) throws InvalidSettingsException {
        return get(key, Boolean.class);
    }

    @Override
    public int getInt(final String key) throws InvalidSettingsException {
        return get(key, Integer.class);
    }

    @Override
    public double getDouble(final String key) throws InvalidSettingsException {
        return get(key, Double.class);
    }

    @Override
    public String[] getStringArray(final String key) throws InvalidSettingsException {
        final String[] value = get(key, String[].class);
        return value == null ? null : value.clone();
    }

    @Override
    public void addString(final String key, final String value) {
        put(key, String.class, value);
    }

    @Override
    public void addBoolean(final String key, final boolean value) {
        put(key, Boolean.class, value);
    }

    @Override
    public void addInt(final String key, final int value) {
        put(key, Integer.class, value);
    }

    @Override
    public void addDouble(final String key, final double value) {
        put(key, Double.class, value);
    }

    @Override
    public void addStringArray(final String key, final String... value) {
        put(key, String[].class, value == null ? null : value.clone());
    }
}
