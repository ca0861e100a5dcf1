// Stand-in for the host's class of the same name (KNIME Analytics Platform), written from this plug-in's calls.
package org.knime.core.node.defaultnodesettings;

import javax.swing.JLabel;
import javax.swing.JTextField;

public final class DialogComponentString extends DialogComponent {
    private final SettingsModelString model;
    private final JTextField field;

    public DialogComponentString(final SettingsModelString model, final String label) {
        this(model, label, false, 15);
    }

    /**
     * The required flag is ignored in this stub, unlike KNIME, which refuses to save an empty
     * string when it is set.
     */
    public DialogComponentString(final SettingsModelString model, final String label, final boolean required,
        final int compWidth) {
        super(model);
        this.model = model;
        field = new JTextField(compWidth);
        TextBinding.bind(field, this, model);
        getComponentPanel().add(new JLabel(label));
        getComponentPanel().add(field);
        showModel();
    }

    @Override
    void updateComponent() {
        TextBinding.show(field, model);
    }
}
