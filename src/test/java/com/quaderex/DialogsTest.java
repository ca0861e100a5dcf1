/*
 * Drives each node's dialog as the host does: it loads the model's saved settings together with
 * input tables matching the node's ports, saves the dialog, and hands the result back to the
 * model. The tests check that each dialog saves exactly the model's setting keys, which columns
 * the choices select, and the tab titles of one dialog. They also check that a required port
 * without a molecule column cannot be configured, and that the selector button fills in the bonds
 * asynchronously.
 */
package com.quaderex;

import static com.quaderex.Nodes.LIGANDS;
import static com.quaderex.Nodes.model;
import static com.quaderex.Nodes.table;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.JTabbedPane;

import org.junit.jupiter.api.Test;
import org.knime.core.data.def.DoubleCell;
import org.knime.core.node.BufferedDataTable;
import org.knime.core.node.NodeDialogPane;
import org.knime.core.node.NodeFactory;
import org.knime.core.node.NodeHost;
import org.knime.core.node.NodeModel;
import org.knime.core.node.NodeSettings;
import org.knime.core.node.NotConfigurableException;

import com.quaderex.aminer.AMinerNodeFactory;
import com.quaderex.falign.FAlignNodeFactory;
import com.quaderex.fbuild.FBuildNodeFactory;
import com.quaderex.forgereader.ForgeReaderFactory;
import com.quaderex.forgewriter.ForgeWriterFactory;
import com.quaderex.fscore.FScoreNodeFactory;
import com.quaderex.spark.databasesearch.SparkNodeFactory;
import com.quaderex.spark.fragmentselector.SparkSelectorNodeFactory;
import com.quaderex.torch.TorchNodeFactory;
import com.quaderex.xedex.XedexNodeFactory;
import com.quaderex.xedmin.XedminNodeFactory;

/** The nodes' dialogs, loaded and saved as the host does with the input tables. */
class DialogsTest {

    private static List<String> tabs(final NodeDialogPane pane) {
        // The cast assumes the dialog panel is a tabbed pane; titles are returned in tab order.
        final JTabbedPane tabs = (JTabbedPane)NodeHost.dialogPanel(pane);
        final List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            titles.add(tabs.getTitleAt(i));
        }
        return titles;
    }

    /** Opens the dialog on the model's settings and hands what it saves back to the model. */
    private static NodeSettings openAndSave(final NodeFactory<?> factory, final NodeModel model,
        final BufferedDataTable... inputs) throws Exception {
        // The order matters: the dialog loads the settings before it saves. loadSettings then
        // throws and fails the test if the model rejects what the dialog wrote.
        final NodeDialogPane pane = factory.createNodeDialogPane();
        NodeHost.loadDialog(pane, NodeHost.saveSettings(model), inputs);
        final NodeSettings saved = NodeHost.saveDialog(pane);
        NodeHost.loadSettings(model, saved);
        return saved;
    }

    @Test
    void everyDialogOpensWithItsTabsAndSavesSettingsThatItsModelTakes() throws Exception {
        final BufferedDataTable ligands = table(LIGANDS, "Activity", DoubleCell.TYPE);
        // Output 1 of the build run is the project table, used below as input to the writer and
        // score nodes.
        final BufferedDataTable project = Nodes.run(model(new FBuildNodeFactory(), "activity", "Activity"), ligands, null)[1];
        // Each array matches its node's ports, with null for optional ports left empty. The
        // LinkedHashMap checks the nodes in the listed order.
        final Map<NodeFactory<?>, BufferedDataTable[]> inputs = new LinkedHashMap<>();
        inputs.put(new ForgeReaderFactory(), new BufferedDataTable[0]);
        inputs.put(new ForgeWriterFactory(), new BufferedDataTable[] {project});
        inputs.put(new XedexNodeFactory(), new BufferedDataTable[] {ligands});
        inputs.put(new XedminNodeFactory(), new BufferedDataTable[] {ligands, null});
        inputs.put(new FAlignNodeFactory(), new BufferedDataTable[] {ligands, ligands, null});
        inputs.put(new FBuildNodeFactory(), new BufferedDataTable[] {ligands, null});
        inputs.put(new FScoreNodeFactory(), new BufferedDataTable[] {ligands, project});
        inputs.put(new AMinerNodeFactory(), new BufferedDataTable[] {ligands});
        inputs.put(new SparkSelectorNodeFactory(), new BufferedDataTable[] {ligands});
        inputs.put(new SparkNodeFactory(), new BufferedDataTable[] {ligands, null});
        inputs.put(new TorchNodeFactory(), new BufferedDataTable[] {ligands});
        for (final Map.Entry<NodeFactory<?>, BufferedDataTable[]> node : inputs.entrySet()) {
            final NodeModel model = node.getKey().createNodeModel();
            // Only the key sets are compared, so a dialog must save every key its model saves and
            // no other keys; the values may differ. The factory's simple name labels any failure.
            assertEquals(NodeHost.saveSettings(model).keySet(), openAndSave(node.getKey(), model, node.getValue()).keySet(),
                node.getKey().getClass().getSimpleName());
        }
        assertEquals(List.of("Basic", "Conformer Hunt", "Alignment", "Advanced"), tabs(new FAlignNodeFactory().createNodeDialogPane()));
    }

    @Test
    void theActivityChoiceListsTheInputColumnsAndKeepsTheSavedOne() throws Exception {
        final BufferedDataTable ligands = table(LIGANDS, "Activity", DoubleCell.TYPE);
        // The saved activity choice survives the round trip, and the aligned-molecules choice
        // falls on the only molecule column.
        final NodeSettings saved = openAndSave(new FBuildNodeFactory(), model(new FBuildNodeFactory(), "activity", "Activity"), ligands, null);
        assertEquals("Activity", saved.getString("activity"));
        assertEquals("Molecule", saved.getString("aligned_mols"));
        // A default model gives the Xedex dialog this amide setting after the round trip.
        assertEquals("Fix to input conformation", openAndSave(new XedexNodeFactory(), model(new XedexNodeFactory()), ligands).getString("xedex_amide"));
    }

    @Test
    void aRequiredPortWithoutASuitableColumnCannotBeConfigured() throws Exception {
        // The Activity Miner's output holds SMILES, activity and distance columns but no SDF or
        // Mol2 column, so Xedmin's required molecule port has nothing to choose.
        final BufferedDataTable noMolecules = Nodes.run(model(new AMinerNodeFactory(), "activity", "Activity"),
            table(LIGANDS, "Activity", DoubleCell.TYPE))[0];
        assertThrows(NotConfigurableException.class, () -> NodeHost.loadDialog(new XedminNodeFactory().createNodeDialogPane(),
            NodeHost.saveSettings(model(new XedminNodeFactory())), noMolecules, null));
    }

    /**
     * Searches depth first through nested containers and returns the first button whose text
     * matches exactly, or null.
     */
    private static AbstractButton button(final Container container, final String text) {
        for (final Component c : container.getComponents()) {
            if (c instanceof AbstractButton && text.equals(((AbstractButton)c).getText())) {
                return (AbstractButton)c;
            }
            if (c instanceof Container && button((Container)c, text) != null) {
                return button((Container)c, text);
            }
        }
        return null;
    }

    @Test
    void theSelectorsButtonRunsSparkForTheBondsToBreak() throws Exception {
        final NodeDialogPane pane = new SparkSelectorNodeFactory().createNodeDialogPane();
        final NodeModel model = model(new SparkSelectorNodeFactory());
        NodeHost.loadDialog(pane, NodeHost.saveSettings(model), table(LIGANDS));
        // The click starts the selection, and its result reaches the dialog's settings later,
        // which is why the loop below polls.
        button(NodeHost.dialogPanel(pane), "Open Spark Selector").doClick();
        String selection = null;
        // Saves the dialog every 100 ms, up to 100 times, about 10 seconds, and stops as soon as a
        // non-empty selection appears.
        for (int wait = 0; wait < 100 && (selection == null || selection.isEmpty()); wait++) {
            Thread.sleep(100);
            selection = NodeHost.saveDialog(pane).getString("selector_starter_molecule");
        }
        assertEquals("6,7", selection);
    }
}
