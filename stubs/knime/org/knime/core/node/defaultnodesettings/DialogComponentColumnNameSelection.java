// Stand-in for the host's class of the same name (KNIME Analytics Platform), written from this plug-in's calls.
package org.knime.core.node.defaultnodesettings;

import java.util.ArrayList;
import java.util.List;

import org.knime.core.data.DataColumnSpec;
import org.knime.core.data.DataTableSpec;
import org.knime.core.node.NotConfigurableException;
import org.knime.core.node.port.PortObjectSpec;
import org.knime.core.node.util.DataValueColumnFilter;

/** A drop-down of the columns of one input that the filter passes. */
public final class DialogComponentColumnNameSelection extends ComboBoxComponent {
    private final int specIndex;
    private final boolean required;
    private final DataValueColumnFilter filter;

    public DialogComponentColumnNameSelection(final SettingsModelString model, final String label,
        final int specIndex, final boolean isRequired, final DataValueColumnFilter filter) {
        super(model, label);
        this.specIndex = specIndex;
        this.required = isRequired;
        this.filter = filter;
        showModel();
    }

    @Override
    void checkConfigurability(final PortObjectSpec[] specs) throws NotConfigurableException {
        final DataTableSpec spec = specIndex < specs.length ? (DataTableSpec)specs[specIndex] : null;
        final List<String> columns = new ArrayList<>();
        if (spec != null) {
            for (final DataColumnSpec column : spec) {
                if (filter.includeColumn(column)) {
                    columns.add(column.getName());
                }
            }
        }
        setItems(columns);
        if (required && columns.isEmpty()) {
            throw new NotConfigurableException("No column of input " + specIndex + " holds a suitable value");
        }
    }
}
