// Stand-in only: the drop-down that the host's string and column selections share.
package org.knime.core.node.defaultnodesettings;

import java.util.Collection;

import javax.swing.JComboBox;
import javax.swing.JLabel;

/**
 * A drop-down bound to a string model. A model value that is not among the choices stays as it is until
 * the user picks one; the widget then shows the first choice, and saving stores the choice shown.
 */
abstract class ComboBoxComponent extends DialogComponent {
    private final SettingsModelString model;
    private final JComboBox<String> box = new JComboBox<>();

    ComboBoxComponent(final SettingsModelString model, final String label) {
        super(model);
        this.model = model;
        box.addActionListener(e -> {
            if (!updating && box.getSelectedItem() != null) {
                model.setStringValue((String)box.getSelectedItem());
            }
        });
        getComponentPanel().add(new JLabel(label));
        getComponentPanel().add(box);
    }

    final void setItems(final Collection<String> items) {
        updating = true;
        try {
            box.removeAllItems();
            for (final String item : items) {
                box.addItem(item);
            }
        } finally {
            updating = false;
        }
        showModel();
    }

    @Override
    final void updateComponent() {
        box.setSelectedItem(model.getStringValue());
        if (box.getSelectedIndex() < 0 && box.getItemCount() > 0) {
            box.setSelectedIndex(0);
        }
    }

    @Override
    final void takeShownValue() {
        if (box.getSelectedItem() != null) {
            model.setStringValue((String)box.getSelectedItem());
        }
    }
}
