/*
 * Runs each node through Nodes.run on the example ligands, sometimes with the protein, and checks
 * the outputs' columns, row counts and values. Outputs are looked up by row key and column name
 * through column, and numbers are read through number. Several tests chain nodes: the project
 * table from Forge Build feeds the writer, score and viewer nodes, and the selector's output feeds
 * the Spark search. Two tests run CommandLine and Xedmin directly to check paths with spaces and a
 * program that fails.
 */
package com.quaderex;

import static com.quaderex.Nodes.LIGANDS;
import static com.quaderex.Nodes.PROTEIN;
import static com.quaderex.Nodes.model;
import static com.quaderex.Nodes.run;
import static com.quaderex.Nodes.table;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.knime.core.data.DataCell;
import org.knime.core.data.DataRow;
import org.knime.core.data.DataTableSpec;
import org.knime.core.data.DoubleValue;
import org.knime.core.data.def.DoubleCell;
import org.knime.core.node.BufferedDataTable;
import org.knime.core.node.CanceledExecutionException;
import org.knime.core.node.InvalidSettingsException;
import org.knime.core.node.NodeHost;
import org.knime.distmatrix.type.DistanceVectorDataCell;

import com.quaderex.aminer.AMinerNodeFactory;
import com.quaderex.falign.FAlignNodeFactory;
import com.quaderex.fbuild.FBuildNodeFactory;
import com.quaderex.forgereader.ForgeProjectCell;
import com.quaderex.forgereader.ForgeReaderFactory;
import com.quaderex.forgewriter.ForgeWriterFactory;
import com.quaderex.fscore.FScoreNodeFactory;
import com.quaderex.spark.databasesearch.SparkNodeFactory;
import com.quaderex.spark.fragmentselector.SparkSelectorNodeFactory;
import com.quaderex.torch.TorchNodeFactory;
import com.quaderex.xedex.XedexNodeFactory;
import com.quaderex.xedmin.XedminNodeFactory;

/** Each node run as the host runs it, with the programs of stubs/home, on the example molecules. */
class NodeJobsTest {

    private static BufferedDataTable ligands() throws Exception {
        // The Activity tag is read as a double column, so number can read it.
        return table(LIGANDS, "Activity", DoubleCell.TYPE);
    }

    /** The cells of a column, by row key. */
    private static Map<String, DataCell> column(final BufferedDataTable table, final String name) {
        // The assertion message lists the spec, to show which columns the table did have.
        final int index = table.getDataTableSpec().findColumnIndex(name);
        assertTrue(index >= 0, name + " is not among " + table.getDataTableSpec());
        final Map<String, DataCell> cells = new HashMap<>();
        // If two rows share a key, the later row's cell wins.
        table.forEach(row -> cells.put(row.getKey().getString(), row.getCell(index)));
        return cells;
    }

    private static double number(final DataCell cell) {
        // A missing cell fails this cast instead of giving NaN.
        return ((DoubleValue)cell).getDoubleValue();
    }

    private static BufferedDataTable project() throws Exception {
        // Output 1 of Forge Build is the one-row table holding the project cell.
        return run(model(new FBuildNodeFactory(), "activity", "Activity"), ligands(), null)[1];
    }

    @Test
    void forgeReaderReadsAProjectFileIntoAOneCellTable() throws Exception {
        final File file = File.createTempFile("project", ".fqj");
        Files.writeString(file.toPath(), "a project");
        final BufferedDataTable[] out = run(model(new ForgeReaderFactory(), "forge_project", file.getPath()));
        assertEquals(1, out[0].getRowCount());
        // The cell must hold the file's bytes exactly as written.
        assertArrayEquals("a project".getBytes(), ((ForgeProjectCell)out[0].iterator().next().getCell(0)).getForgeProject());
    }

    @Test
    void forgeWriterWritesTheProjectAndRefusesAnExistingFileUnlessAllowedToOverwrite() throws Exception {
        final BufferedDataTable project = project();
        final byte[] bytes = ((ForgeProjectCell)project.iterator().next().getCell(0)).getForgeProject();
        final File file = new File(Files.createTempDirectory("writer").toFile(), "my model.fqj");
        // The first write goes to a new file whose name contains a space.
        run(model(new ForgeWriterFactory(), "forge_project", file.getPath()), project);
        assertArrayEquals(bytes, Files.readAllBytes(file.toPath()));

        // The same path a second time is refused while overwrite_file keeps its default. With
        // overwrite_file true, the file holding "old" is replaced by the project bytes.
        final InvalidSettingsException refused = assertThrows(InvalidSettingsException.class,
            () -> run(model(new ForgeWriterFactory(), "forge_project", file.getPath()), project));
        assertTrue(refused.getMessage().startsWith("File exists"));
        Files.writeString(file.toPath(), "old");
        run(model(new ForgeWriterFactory(), "forge_project", file.getPath(), "overwrite_file", true), project);
        assertArrayEquals(bytes, Files.readAllBytes(file.toPath()));
    }

    @Test
    void xedexGeneratesConformersOnItsDefaultSettingsAndKeepsEachMoleculesColumns() throws Exception {
        final BufferedDataTable out = run(model(new XedexNodeFactory()), ligands())[0];
        // The column order is checked exactly. There are at least 5 rows, since each of the 5
        // ligands gets one or more conformers.
        assertEquals(List.of("Molecule", "Molecule name", "ENERGY", "CONFORMER", "Activity"), List.of(out.getDataTableSpec().getColumnNames()));
        assertTrue(out.getRowCount() >= 5);
        final Map<String, Double> activities = Map.of("phenol", 5.2, "2-methylaniline", 6.1, "benzoic_acid", 4.8, "naphthalene", 5.9, "acetanilide", 6.7);
        final Map<String, Integer> lastConformer = new HashMap<>();
        for (final DataRow row : out) {
            final String name = row.getCell(1).toString();
            assertEquals(activities.get(name), number(row.getCell(4)), 1e-9);
            final int conformer = (int)number(row.getCell(3));
            // Conformer numbers must run 1, 2, 3 within each molecule. Phenol rows 1, 2 followed
            // by naphthalene 1 pass, but phenol rows 1, 3 fail. Rows of different molecules may
            // interleave.
            assertEquals(lastConformer.getOrDefault(name, 0) + 1, conformer);
            lastConformer.put(name, conformer);
        }
        // Every ligand must have produced at least one conformer.
        assertEquals(activities.keySet(), lastConformer.keySet());
    }

    @Test
    void xedminMinimisesEachMoleculeWithAndWithoutAProtein() throws Exception {
        // The first pass uses no protein and the second uses the protein table; both must give one
        // row per ligand.
        for (final BufferedDataTable protein : new BufferedDataTable[] {null, table(PROTEIN)}) {
            final BufferedDataTable out = run(model(new XedminNodeFactory()), ligands(), protein)[0];
            assertEquals(5, out.getRowCount());
            assertEquals(6.7, number(column(out, "Activity").get("acetanilide")), 1e-9);
            for (final DataRow row : out) {
                assertTrue(number(row.getCell(out.getDataTableSpec().findColumnIndex("RMS"))) >= 0);
                assertTrue(!row.getCell(out.getDataTableSpec().findColumnIndex("FF3_ENERGY")).isMissing());
            }
        }
    }

    @Test
    void forgeAlignScoresEachMovingMoleculeOnItsDefaultSettingsWithAProtein() throws Exception {
        final BufferedDataTable moving = table(LIGANDS, "Activity", DoubleCell.TYPE);
        // Ports: reference molecules without Activity, moving molecules with Activity, and the
        // protein. There is one row per moving molecule, and Activity comes from the moving table.
        final BufferedDataTable out = run(model(new FAlignNodeFactory()), table(LIGANDS), moving, table(PROTEIN))[0];
        assertEquals(5, out.getRowCount());
        assertEquals(5.9, number(column(out, "Activity").get("naphthalene")), 1e-9);
        final Map<String, DataCell> similarity = column(out, "Similarity");
        // Each similarity must lie in the range (0, 1].
        similarity.values().forEach(cell -> assertTrue(number(cell) > 0 && number(cell) <= 1, cell.toString()));
        assertTrue(out.getDataTableSpec().containsName("Excluded Volume Clash Penalty"));
    }

    @Test
    void forgeAlignRunsWithSpeedNormal() throws Exception {
        final BufferedDataTable out = run(model(new FAlignNodeFactory(), "speed", "Normal", "alignments", 2, "log_file", true),
            table(LIGANDS), ligands(), null)[0];
        // Two alignments for each of 5 molecules give 10 rows, and the log column is filled in
        // every row.
        assertEquals(10, out.getRowCount());
        assertTrue(column(out, "ForgeAlign_Log").values().stream().noneMatch(DataCell::isMissing));
    }

    @Test
    void forgeBuildGivesTheScoredMoleculesTheProjectAndTheSamplePoints() throws Exception {
        // Builds a single SDF record: the first record of LIGANDS with its first line (the title)
        // replaced by "test mol", cut at the first "$$$$" delimiter, and closed again with the
        // delimiter.
        final BufferedDataTable test = table("test mol\n" + Files.readString(LIGANDS.toPath()).split("\n", 2)[1].split("\\$\\$\\$\\$\n")[0] + "$$$$\n");
        final BufferedDataTable[] out = run(model(new FBuildNodeFactory(), "activity", "Activity"), ligands(), test);

        final Map<String, DataCell> roles = column(out[0], "Role");
        // 5 training rows plus 1 test row, told apart by the Role column.
        assertEquals(6, roles.size());
        assertEquals("Test", roles.get("test mol").toString());
        assertEquals("Training", roles.get("phenol").toString());
        assertEquals(4.8, number(column(out[0], "Activity").get("benzoic_acid")), 1e-9);
        column(out[0], "Predicted_Activity").values().forEach(cell -> assertTrue(!cell.isMissing()));

        assertTrue(out[1].iterator().next().getCell(0) instanceof ForgeProjectCell);
        // Output 2 holds the sample points: the first column is E1 of type double, and every row
        // key starts with "Sample_".
        final DataTableSpec samples = out[2].getDataTableSpec();
        assertEquals("E1", samples.getColumnSpec(0).getName());
        assertEquals(DoubleCell.TYPE, samples.getColumnSpec(0).getType());
        out[2].forEach(row -> assertTrue(row.getKey().getString().startsWith("Sample_")));
    }

    @Test
    void forgeScorePredictsWithTheModelOfTheProjectAndAddsItsDescriptors() throws Exception {
        final BufferedDataTable[] built = run(model(new FBuildNodeFactory(), "activity", "Activity"), ligands(), null);
        // Scoring with the built project must reproduce the build's own prediction for naphthalene
        // to within 1e-6.
        final BufferedDataTable out = run(model(new FScoreNodeFactory(), "include_model_data", true), ligands(), built[1])[0];
        assertEquals(5, out.getRowCount());
        assertEquals(number(column(built[0], "Predicted_Activity").get("naphthalene")),
            number(column(out, "Predicted_Activity").get("naphthalene")), 1e-6);
        assertTrue(number(column(out, "MW").get("phenol")) > 90);
        assertTrue(column(out, "E1").values().stream().noneMatch(DataCell::isMissing));
    }

    @Test
    void modelDataReplacesBothTheEAndTheVDescriptorsOfTheInput() throws Exception {
        // Adds E1 and V1 tags with value 99 to each record, just before its delimiter.
        final String tagged = Files.readString(LIGANDS.toPath()).replace("$$$$", ">  <E1>\n99\n\n>  <V1>\n99\n\n$$$$");
        final BufferedDataTable input = table(tagged, "Activity", DoubleCell.TYPE, "E1", DoubleCell.TYPE, "V1", DoubleCell.TYPE);
        final BufferedDataTable[] built = run(model(new FBuildNodeFactory(), "activity", "Activity", "include_model_data", true), input, null);
        final BufferedDataTable scored = run(model(new FScoreNodeFactory(), "include_model_data", true), input, built[1])[0];
        for (final BufferedDataTable out : new BufferedDataTable[] {built[0], scored}) {
            for (final String descriptor : List.of("E1", "V1")) {
                // Every E1 and V1 value in both the build output and the score output must differ
                // from 99, meaning model data replaced the input values. A missing cell prints
                // "?", so it would fail the parse.
                column(out, descriptor).values().forEach(cell -> assertTrue(Double.parseDouble(cell.toString()) != 99, descriptor));
            }
        }
    }

    private static List<double[]> matrix(final BufferedDataTable table) {
        final List<double[]> rows = new ArrayList<>();
        final int index = table.getDataTableSpec().findColumnIndex("Distance Matrix");
        // One distance vector per row, in the table's row order.
        table.forEach(row -> rows.add(((DistanceVectorDataCell)row.getCell(index)).getDistances()));
        return rows;
    }

    @Test
    void activityMinerGivesADisparityMatrixWithTheActivitiesOrASimilarityOrDistanceMatrix() throws Exception {
        final BufferedDataTable disparity = run(model(new AMinerNodeFactory(), "activity", "Activity"), ligands())[0];
        // By default the activity column is renamed to "Activity (pKi)" and a SMILES column is
        // added.
        assertEquals(List.of("SMILES", "Activity (pKi)", "Distance Matrix"), List.of(disparity.getDataTableSpec().getColumnNames()));
        assertEquals(5.2, number(column(disparity, "Activity (pKi)").get("phenol")), 1e-9);
        assertEquals("c1ccccc1O", column(disparity, "SMILES").get("phenol").toString());
        final List<double[]> d = matrix(disparity);
        // The diagonal is zero and the matrix is symmetric: entry (0, 1) equals entry (1, 0).
        assertEquals(0.0, d.get(1)[1]);
        assertEquals(d.get(0)[1], d.get(1)[0], 1e-9);

        // The type values end with a space and are passed exactly as written.
        final List<double[]> similarity = matrix(run(model(new AMinerNodeFactory(), "type", "Similarity Matrix "), ligands())[0]);
        final List<double[]> distance = matrix(run(model(new AMinerNodeFactory(), "type", "Distance Matrix "), ligands())[0]);
        assertEquals(1.0, similarity.get(2)[2]);
        assertEquals(0.0, distance.get(2)[2]);
        // Distance is one minus similarity, so a similarity of 0.7 gives a distance of 0.3.
        assertEquals(1 - similarity.get(0)[3], distance.get(0)[3], 1e-9);
    }

    private static BufferedDataTable selection() throws Exception {
        // Selects bonds 6,7; the output is the single selected row.
        return run(model(new SparkSelectorNodeFactory(), "selector_starter_molecule", "6,7"), ligands())[0];
    }

    @Test
    void sparkFragmentSelectorKeepsTheInputRowAndAddsTheBondsToBreak() throws Exception {
        final BufferedDataTable out = selection();
        assertEquals(1, out.getRowCount());
        assertEquals(List.of("Molecule", "Molecule name", "Activity", "Bonds to break"), List.of(out.getDataTableSpec().getColumnNames()));
        final DataRow row = out.iterator().next();
        assertEquals("phenol", row.getKey().getString());
        assertEquals("6,7", row.getCell(3).toString());
        // The selected row keeps the first input molecule's cell and its key, phenol.
        assertEquals(ligands().iterator().next().getCell(0), row.getCell(0));
    }

    @Test
    void anEmptyInputGivesTheSelectorAnEmptyTableAndStopsTheSearch() throws Exception {
        // An empty SDF text gives a table with no rows that still has the Activity column.
        final BufferedDataTable empty = table("", "Activity", DoubleCell.TYPE);
        final BufferedDataTable selected = run(model(new SparkSelectorNodeFactory(), "selector_starter_molecule", "6,7"), empty)[0];
        assertEquals(0, selected.getRowCount());
        assertTrue(selected.getDataTableSpec().containsName("Bonds to break"));

        // The search, by contrast, is cancelled on an empty input, with this message.
        final CanceledExecutionException stopped = assertThrows(CanceledExecutionException.class, () -> run(model(new SparkNodeFactory(),
            "starter_molecule_selection_input", "Specify bonds to break", "selected_atoms_or_bonds", "6,7"), empty, null));
        assertEquals("The input table is empty", stopped.getMessage());
    }

    @Test
    void sparkDatabaseSearchReplacesTheSelectedPartFromASelectorOrFromTypedBonds() throws Exception {
        // With its default input mode the search reads the bonds from the selector's row;
        // max_results caps the output at 3 rows.
        final BufferedDataTable fromSelector = run(model(new SparkNodeFactory(), "max_results", 3, "log", true), selection(), null)[0];
        assertEquals(3, fromSelector.getRowCount());
        column(fromSelector, "FieldStere_Log").values().forEach(log -> assertTrue(log.toString().contains("6,7"), log.toString()));
        assertEquals("CommonFragments", column(fromSelector, "Database").values().iterator().next().toString());

        // In typed-bonds mode the bonds come from the setting, and the database list restricts
        // every result to RingSystems.
        final BufferedDataTable typed = run(model(new SparkNodeFactory(), "starter_molecule_selection_input", "Specify bonds to break",
            "selected_atoms_or_bonds", "6,7", "db", new String[] {"RingSystems"}), ligands(), null)[0];
        assertTrue(typed.getRowCount() > 0);
        column(typed, "Database").values().forEach(db -> assertEquals("RingSystems", db.toString()));
        column(typed, "Molecule name").values().forEach(name -> assertTrue(name.toString().startsWith("phenol")));
    }

    @Test
    void torchOpensMoleculesOrAProjectInTheViewer() throws Exception {
        // Torch has no output ports, whether it is given molecules or a project.
        assertEquals(0, run(model(new TorchNodeFactory()), ligands()).length);
        assertEquals(0, run(model(new TorchNodeFactory()), project()).length);
    }

    @Test
    void aProgramRunsWithPathsThatHoldSpaces() throws Exception {
        final File dir = Files.createTempDirectory("with space").toFile();
        final File input = new File(dir, "in put.sdf");
        Files.writeString(input.toPath(), "text");
        final File output = new File(dir, "out put.sdf");
        // The input path is passed through sanitiseArgument, while the output and error paths,
        // which also contain spaces, are passed as they are. The output file must end up with the
        // input text.
        new CommandLine("cat", List.of(Util.sanitiseArgument(input.getPath())), output.getPath(), new File(dir, "err or").getPath())
            .run(NodeHost.createExecutionContext());
        assertEquals("text", Files.readString(output.toPath()));
    }

    @Test
    void aProgramThatFailsStopsTheNodeWithWhatItWroteToStandardError() throws Exception {
        final CanceledExecutionException failed = assertThrows(CanceledExecutionException.class,
            () -> NodeHost.execute(model(new XedminNodeFactory()), Nodes.mol2Table(), null));
        assertTrue(failed.getMessage().contains("mol2"), failed.getMessage());
    }
}
