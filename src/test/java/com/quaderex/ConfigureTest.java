/*
 * Calls NodeHost.configure on specs alone, with no tables executed, to check the exact or leading
 * text with which each node refuses an input or its settings. It also checks which column a node
 * uses when its saved column is absent. Each check builds a fresh model whose settings are given
 * as key and value arguments.
 */
package com.quaderex;

import static com.quaderex.Nodes.LIGANDS;
import static com.quaderex.Nodes.model;
import static com.quaderex.Nodes.specs;
import static com.quaderex.Nodes.table;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;
import org.knime.chem.types.SdfCell;
import org.knime.core.data.DataTableSpec;
import org.knime.core.data.DataType;
import org.knime.core.data.def.DoubleCell;
import org.knime.core.data.def.StringCell;
import org.knime.core.node.InvalidSettingsException;
import org.knime.core.node.NodeHost;
import org.knime.core.node.NodeModel;

import com.quaderex.fbuild.FBuildNodeFactory;
import com.quaderex.forgereader.ForgeReaderFactory;
import com.quaderex.spark.databasesearch.SparkNodeFactory;
import com.quaderex.torch.TorchNodeFactory;
import com.quaderex.xedmin.XedminNodeFactory;

/** What configure refuses, and the column it falls back to. */
class ConfigureTest {

    /**
     * Fails the test unless configure throws InvalidSettingsException. It returns the message so
     * that callers can compare the whole text or its start.
     */
    private static String refusal(final NodeModel model, final DataTableSpec... specs) {
        return assertThrows(InvalidSettingsException.class, () -> NodeHost.configure(model, specs)).getMessage();
    }

    /**
     * Only the spec is needed, because configure sees column names and types rather than rows;
     * Activity is a double column here.
     */
    private static DataTableSpec ligands() throws Exception {
        return table(LIGANDS, "Activity", DoubleCell.TYPE).getDataTableSpec();
    }

    @Test
    void anInputWithoutAMoleculeColumnIsRefused() throws Exception {
        // A single string column gives Xedmin nothing of an SDF or Mol2 type on port 0; its
        // optional second port is null.
        final DataTableSpec names = new DataTableSpec(DataTableSpec.createColumnSpecs(new String[] {"Name"}, new DataType[] {StringCell.TYPE}));
        assertEquals("Input 0 must be one of the following types [SdfValue,Mol2Value]", refusal(model(new XedminNodeFactory()), names, null));
    }

    @Test
    void aMissingColumnFallsBackToTheFirstSuitableOneAndAColumnOfAnotherTypeIsRefused() throws Exception {
        // The "mols" setting names a column that the input lacks, so configure falls back to
        // "Molecule", the first suitable column, and passes the Activity column through.
        final NodeModel fallback = model(new XedminNodeFactory(), "mols", "No such column");
        final DataTableSpec out = NodeHost.configure(fallback, ligands(), null)[0];
        assertEquals("Molecule", out.getColumnSpec(0).getName());
        assertTrue(out.containsName("Activity"));

        try {
            // "Molecule name" exists but holds names, not molecules, so it is refused instead of
            // replaced.
            final String refused = refusal(model(new TorchNodeFactory(), "molecules", "Molecule name"), ligands());
            assertTrue(refused.startsWith("Input 0 column \"Molecule name\" must have one of the following types"), refused);
        } finally {
            // Runs even when the assertion above fails, and calls model again with "molecules" set
            // to "Molecule".
            model(new TorchNodeFactory(), "molecules", "Molecule");
        }
    }

    @Test
    void forgeBuildRefusesSettingsItCannotBuildFrom() throws Exception {
        final DataTableSpec ligands = ligands();
        assertEquals("Select the column which contains the activity data", refusal(model(new FBuildNodeFactory()), ligands, null));
        // A minimum equal to the maximum, both 0.5, is refused with a message about the minimum
        // similarity.
        assertTrue(refusal(model(new FBuildNodeFactory(), "activity", "Activity", "weight_by_similarity_flag", true,
            "weight_by_similarity_minimum", 0.5, "weight_by_similarity_maximum", 0.5), ligands, null).contains("Minimum similarity"));
        // Turning off both electrostatic and volume leaves no QSAR field.
        assertEquals("At least one QSAR field must be selected",
            refusal(model(new FBuildNodeFactory(), "activity", "Activity", "electrostatic", false, "volume", false), ligands, null));

        // A second input whose Activity column is a string clashes by name with the double
        // Activity column of the first input.
        final DataTableSpec textActivity = new DataTableSpec(DataTableSpec.createColumnSpecs(new String[] {"Molecule", "Activity"},
            new DataType[] {SdfCell.TYPE, StringCell.TYPE}));
        assertTrue(refusal(model(new FBuildNodeFactory(), "activity", "Activity"), ligands, textActivity)
            .startsWith("Both input tables contain a column called \"Activity\""));

        final NodeModel modelData = model(new FBuildNodeFactory(), "activity", "Activity", "include_model_data", true);
        // With include_model_data on, the first output spec is null at configure time.
        assertNull(NodeHost.configure(modelData, ligands, null)[0]);
    }

    @Test
    void sparkDatabaseSearchNeedsASelectorColumnOrTypedBonds() throws Exception {
        // With default settings the search expects its input to come from a selector node.
        assertTrue(refusal(model(new SparkNodeFactory()), ligands(), null).startsWith("A spark selector node must be connected"));
        assertTrue(refusal(model(new SparkNodeFactory(), "starter_molecule_selection_input", "Specify bonds to break"), ligands(), null)
            .startsWith("A list of bonds to break must be listed"));
        // An empty db array is refused even though the input has molecules.
        assertEquals("At least one database must be selected",
            refusal(model(new SparkNodeFactory(), "db", new String[0]), specs(table(LIGANDS), null)));
    }

    @Test
    void forgeReaderNeedsAnExistingFile() throws Exception {
        assertEquals("No Forge Project file specified", refusal(model(new ForgeReaderFactory())));
        // A path to a file that does not exist is refused.
        assertTrue(refusal(model(new ForgeReaderFactory(), "forge_project", "/no/such.fqj")).startsWith("Cannot find the file"));
    }
}
