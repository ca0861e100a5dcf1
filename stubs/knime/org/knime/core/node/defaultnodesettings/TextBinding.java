// Stand-in only: binds a text widget of the host's dialog components to its string model.
package org.knime.core.node.defaultnodesettings;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

final class TextBinding {
    private TextBinding() {
    }

    static void bind(final JTextComponent text, final DialogComponent component, final SettingsModelString model) {
        text.getDocument().addDocumentListener(new DocumentListener() {
            @Override
            public void insertUpdate(final DocumentEvent e) {
                changedUpdate(e);
            }

            @Override
            public void removeUpdate(final DocumentEvent e) {
                changedUpdate(e);
            }

            @Override
            public void changedUpdate(final DocumentEvent e) {
                if (!component.updating) {
                    model.setStringValue(text.getText());
                }
            }
        });
    }

    static void show(final JTextComponent text, final SettingsModelString model) {
        final String value = model.getStringValue() == null ? "" : model.getStringValue();
        if (!value.equals(text.getText())) {
            text.setText(value);
        }
    }
}
