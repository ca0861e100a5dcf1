// Stand-in for the host's class of the same name (KNIME Analytics Platform), written from this plug-in's calls.
package org.knime.core.node.defaultnodesettings;

import java.awt.Dimension;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;

/** A list from which several items can be selected; the model holds exactly the selected ones. */
public final class DialogComponentStringListSelection extends DialogComponent {
    private final SettingsModelStringArray model;
    private final DefaultListModel<String> items = new DefaultListModel<>();
    private final JList<String> list = new JList<>(items);
    private final JScrollPane scroll = new JScrollPane(list);

    /**
     * The required flag is ignored in this stub, unlike KNIME, which refuses to save when it is
     * set and nothing is selected.
     */
    public DialogComponentStringListSelection(final SettingsModelStringArray model, final String label,
        final List<String> list, final boolean required, final int visibleRowCount) {
        super(model);
        this.model = model;
        items.addAll(list);
        this.list.setVisibleRowCount(visibleRowCount);
        this.list.addListSelectionListener(e -> {
            if (!updating && !e.getValueIsAdjusting()) {
                model.setStringArrayValue(this.list.getSelectedValuesList().toArray(new String[0]));
            }
        });
        getComponentPanel().add(new JLabel(label));
        getComponentPanel().add(scroll);
        showModel();
    }

    public void replaceListItems(final Collection<String> newItems, final String... select) {
        updating = true;
        try {
            items.clear();
            items.addAll(newItems);
        } finally {
            updating = false;
        }
        model.setStringArrayValue(select == null ? new String[0] : select);
        showModel();
    }

    public void setSizeComponents(final int width, final int height) {
        final Dimension size = scroll.getPreferredSize();
        scroll.setPreferredSize(new Dimension(width > 0 ? width : size.width, height > 0 ? height : size.height));
    }

    @Override
    void updateComponent() {
        final List<String> selected = model.getStringArrayValue() == null ? List.of() : Arrays.asList(model.getStringArrayValue());
        list.setSelectedIndices(selected.stream().mapToInt(items::indexOf).filter(i -> i >= 0).toArray());
    }

    @Override
    public void setToolTipText(final String text) {
        list.setToolTipText(text);
    }
}
