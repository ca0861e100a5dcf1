// Stand-in for the host's class of the same name (KNIME Analytics Platform), written from this plug-in's calls.
package org.knime.core.data;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The type of a column: one instance per cell class. */
public final class DataType {
    private static final Map<Class<? extends DataCell>, DataType> TYPES = new ConcurrentHashMap<>();
    private static final DataCell MISSING = new MissingCell(null);

    private final Class<? extends DataCell> cellClass;

    private DataType(final Class<? extends DataCell> cellClass) {
        this.cellClass = cellClass;
    }

    public static DataType getType(final Class<? extends DataCell> cellClass) {
        return TYPES.computeIfAbsent(cellClass, DataType::new);
    }

    public static DataCell getMissingCell() {
        return MISSING;
    }

    /** True where the cells of this type hold the given value; every type holds DataValue. */
    public boolean isCompatible(final Class<? extends DataValue> valueClass) {
        return valueClass == DataValue.class || valueClass.isAssignableFrom(cellClass);
    }

    @Override
    public String toString() {
        return cellClass.getSimpleName();
    }
}
