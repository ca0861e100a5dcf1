// Stand-in for the host's class of the same name (KNIME Analytics Platform), written from this plug-in's calls.
package org.knime.core.node.defaultnodesettings;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JTextField;
import javax.swing.filechooser.FileNameExtensionFilter;

/** A path field with a button that opens a file chooser for the given extensions. */
public final class DialogComponentFileChooser extends DialogComponent {
    private final SettingsModelString model;
    private final JTextField field = new JTextField(30);

    /**
     * The historyId is ignored in this stub, unlike KNIME, whose file chooser uses it to keep and
     * offer a history of paths chosen before.
     */
    public DialogComponentFileChooser(final SettingsModelString model, final String historyId,
        final String... validExtensions) {
        super(model);
        this.model = model;
        TextBinding.bind(field, this, model);
        final JButton browse = new JButton("Browse...");
        browse.addActionListener(e -> {
            final JFileChooser chooser = new JFileChooser(field.getText());
            final String[] extensions = new String[validExtensions.length];
            for (int i = 0; i < extensions.length; i++) {
                extensions[i] = validExtensions[i] == null ? "" : validExtensions[i].replaceFirst("^\\.", "");
            }
            if (extensions.length > 0 && !extensions[0].isEmpty()) {
                chooser.setFileFilter(new FileNameExtensionFilter(String.join(", ", extensions), extensions));
            }
            if (chooser.showDialog(browse, "Select") == JFileChooser.APPROVE_OPTION) {
                field.setText(chooser.getSelectedFile().getAbsolutePath());
            }
        });
        getComponentPanel().add(field);
        getComponentPanel().add(browse);
        showModel();
    }

    @Override
    void updateComponent() {
        TextBinding.show(field, model);
    }
}
