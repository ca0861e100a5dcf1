// Stand-in for the host's class of the same name (KNIME Analytics Platform), written from this plug-in's calls.
package org.knime.core.node.defaultnodesettings;

import javax.swing.JCheckBox;

public final class DialogComponentBoolean extends DialogComponent {
    private final SettingsModelBoolean model;
    private final JCheckBox box;

    public DialogComponentBoolean(final SettingsModelBoolean model, final String label) {
        super(model);
        this.model = model;
        box = new JCheckBox(label);
        box.addItemListener(e -> {
            if (!updating) {
                model.setBooleanValue(box.isSelected());
            }
        });
        getComponentPanel().add(box);
        showModel();
    }

    @Override
    void updateComponent() {
        box.setSelected(model.getBooleanValue());
    }
}
