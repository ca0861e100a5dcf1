// Stand-in for the host's class of the same name (KNIME Analytics Platform), written from this plug-in's calls.
package org.knime.core.node.defaultnodesettings;

import javax.swing.JComboBox;
import javax.swing.JLabel;

import org.knime.core.data.DataColumnSpec;
import org.knime.core.data.DataTableSpec;
import org.knime.core.node.NotConfigurableException;
import org.knime.core.node.port.PortObjectSpec;
import org.knime.core.node.util.DataValueColumnFilter;

/** A drop-down of the columns of one input that the filter passes; saving stores the column shown. */
public final class DialogComponentColumnNameSelection extends DialogComponent {
    private final SettingsModelString model;
    private final int specIndex;
    private final boolean required;
    private final DataValueColumnFilter filter;
    private final JComboBox<String> box = new JComboBox<>();

    public DialogComponentColumnNameSelection(final SettingsModelString model, final String label,
        final int specIndex, final boolean isRequired, final DataValueColumnFilter filter) {
        super(model);
        this.model = model;
        this.specIndex = specIndex;
        this.required = isRequired;
        this.filter = filter;
        box.addActionListener(e -> {
            if (!updating && box.getSelectedItem() != null) {
                model.setStringValue((String)box.getSelectedItem());
            }
        });
        getComponentPanel().add(new JLabel(label));
        getComponentPanel().add(box);
        showModel();
    }

    @Override
    void checkConfigurability(final PortObjectSpec[] specs) throws NotConfigurableException {
        final DataTableSpec spec = specIndex < specs.length ? (DataTableSpec)specs[specIndex] : null;
        updating = true;
        try {
            box.removeAllItems();
            if (spec != null) {
                for (final DataColumnSpec column : spec) {
                    if (filter.includeColumn(column)) {
                        box.addItem(column.getName());
                    }
                }
            }
        } finally {
            updating = false;
        }
        if (required && box.getItemCount() == 0) {
            throw new NotConfigurableException("No column of input " + specIndex + " holds a suitable value");
        }
    }

    @Override
    void updateComponent() {
        box.setSelectedItem(model.getStringValue());
        if (box.getSelectedIndex() < 0 && box.getItemCount() > 0) {
            box.setSelectedIndex(0);
        }
    }

    @Override
    void takeShownValue() {
        if (box.getSelectedItem() != null) {
            model.setStringValue((String)box.getSelectedItem());
        }
    }
}
