// Stand-in for the host's class of the same name (KNIME Analytics Platform), written from this plug-in's calls.
package org.knime.core.node.defaultnodesettings;

import java.util.Collection;

import javax.swing.JComboBox;
import javax.swing.JLabel;

/**
 * A drop-down of choices. A model value that is not among them stays as it is until the user picks one;
 * the widget then shows the first choice, and saving stores the choice shown.
 */
public final class DialogComponentStringSelection extends DialogComponent {
    private final SettingsModelString model;
    private final JComboBox<String> box = new JComboBox<>();

    public DialogComponentStringSelection(final SettingsModelString model, final String label,
        final Collection<String> list) {
        super(model);
        this.model = model;
        setItems(list);
        box.addActionListener(e -> {
            if (!updating && box.getSelectedItem() != null) {
                model.setStringValue((String)box.getSelectedItem());
            }
        });
        getComponentPanel().add(new JLabel(label));
        getComponentPanel().add(box);
        showModel();
    }

    private void setItems(final Collection<String> items) {
        updating = true;
        try {
            box.removeAllItems();
            for (final String item : items) {
                box.addItem(item);
            }
        } finally {
            updating = false;
        }
    }

    /** Replaces the choices; the model is left on select, else on its value where still a choice, else on the first. */
    public void replaceListItems(final Collection<String> items, final String select) {
        setItems(items);
        String value = select;
        if (value == null) {
            value = items.contains(model.getStringValue()) || items.isEmpty() ? model.getStringValue() : items.iterator().next();
        }
        model.setStringValue(value);
        showModel();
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
