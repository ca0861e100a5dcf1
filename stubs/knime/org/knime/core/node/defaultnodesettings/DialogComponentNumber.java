// Stand-in for the host's class of the same name (KNIME Analytics Platform), written from this plug-in's calls.
package org.knime.core.node.defaultnodesettings;

import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/** A spinner within the bounds of an integer or double model. */
public final class DialogComponentNumber extends DialogComponent {
    private final SettingsModelNumber model;
    private final JSpinner spinner;

    @SuppressWarnings({"unchecked", "rawtypes"})
    public DialogComponentNumber(final SettingsModelNumber model, final String label, final Number stepSize) {
        super(model);
        this.model = model;
        final boolean integer = model.getNumber() instanceof Integer;
        final Number step = integer ? (Number)Integer.valueOf(stepSize.intValue()) : (Number)Double.valueOf(stepSize.doubleValue());
        spinner = new JSpinner(new SpinnerNumberModel(model.getNumber(), (Comparable)model.getMinimum(),
            (Comparable)model.getMaximum(), step));
        ((JSpinner.DefaultEditor)spinner.getEditor()).getTextField().setColumns(8);
        spinner.addChangeListener(e -> {
            if (!updating) {
                model.setNumber((Number)spinner.getValue());
            }
        });
        getComponentPanel().add(new JLabel(label));
        getComponentPanel().add(spinner);
        showModel();
    }

    @Override
    void updateComponent() {
        spinner.setValue(model.getNumber());
    }
}
