// Stand-in for the host's class of the same name (KNIME Analytics Platform), written from this plug-in's calls.
package org.knime.core.node.defaultnodesettings;

import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public final class DialogComponentMultiLineString extends DialogComponent {
    private final SettingsModelString model;
    private final JTextArea area;

    /**
     * The required flag is ignored in this stub, unlike KNIME, which refuses to save an empty text
     * when it is set.
     */
    public DialogComponentMultiLineString(final SettingsModelString model, final String label,
        final boolean required, final int columns, final int rows) {
        super(model);
        this.model = model;
        area = new JTextArea(rows, columns);
        TextBinding.bind(area, this, model);
        getComponentPanel().add(new JLabel(label));
        getComponentPanel().add(new JScrollPane(area));
        showModel();
    }

    @Override
    void updateComponent() {
        TextBinding.show(area, model);
    }

    @Override
    public void setToolTipText(final String text) {
        area.setToolTipText(text);
    }
}
