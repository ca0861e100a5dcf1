// Stand-in for the host's class of the same name (KNIME Analytics Platform), written from this plug-in's calls.
package org.knime.core.data;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.knime.core.node.port.PortObjectSpec;

/** The columns of a table, in order; their names are unique. */
public final class DataTableSpec implements PortObjectSpec, Iterable<DataColumnSpec> {
    private final List<DataColumnSpec> columns;

    public DataTableSpec(final DataColumnSpec... columns) {
        this.columns = List.of(columns);
        for (int i = 0; i < columns.length; i++) {
            if (findColumnIndex(columns[i].getName()) != i) {
                throw new IllegalArgumentException("Duplicate column name \"" + columns[i].getName() + "\"");
            }
        }
    }

    public static DataColumnSpec[] createColumnSpecs(final String[] names, final DataType[] types) {
        final DataColumnSpec[] specs = new DataColumnSpec[names.length];
        for (int i = 0; i < names.length; i++) {
            specs[i] = new DataColumnSpecCreator(names[i], types[i]).createSpec();
        }
        return specs;
    }

    public String getName() {
        return "default";
    }

    public int getNumColumns() {
        return columns.size();
    }

    public DataColumnSpec getColumnSpec(final int index) {
        return columns.get(index);
    }

    /** @return the column of that name, or null */
    public DataColumnSpec getColumnSpec(final String name) {
        final int index = findColumnIndex(name);
        return index < 0 ? null : columns.get(index);
    }

    /** @return the index of the column of that name, or -1 */
    public int findColumnIndex(final String name) {
        for (int i = 0; i < columns.size(); i++) {
            if (columns.get(i).getName().equals(name)) {
                return i;
            }
        }
        return -1;
    }

    public boolean containsName(final String name) {
        return findColumnIndex(name) >= 0;
    }

    public boolean containsCompatibleType(final Class<? extends DataValue> valueClass) {
        return columns.stream().anyMatch(c -> c.getType().isCompatible(valueClass));
    }

    public String[] getColumnNames() {
        return columns.stream().map(DataColumnSpec::getName).toArray(String[]::new);
    }

    @Override
    public Iterator<DataColumnSpec> iterator() {
        return columns.iterator();
    }

    @Override
    public String toString() {
        return Arrays.toString(getColumnNames());
    }
}
