// Stand-in for the host's class of the same name (KNIME Analytics Platform), written from this plug-in's calls.
package org.knime.core.node.defaultnodesettings;

import java.util.Collection;

/** A drop-down of choices. */
public final class DialogComponentStringSelection extends ComboBoxComponent {
    private final SettingsModelString model;

    public DialogComponentStringSelection(final SettingsModelString model, final String label,
        final Collection<String> list) {
        super(model, label);
        this.model = model;
        setItems(list);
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
}
