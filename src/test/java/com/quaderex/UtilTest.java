/*
 * Exercises Util's SDF reading and writing, the round trip that tags each written molecule with a
 * unique id and joins input columns back by that id, and the helpers that pick file extensions,
 * escape arguments and locate binaries. Tables come from Nodes, so reading follows the same spec
 * and container path the nodes use. Some tests depend on the environment: the file-handle check
 * lists /proc/self/fd, and the binary lookup needs the install-root variable and
 * QUADEREX_TEST_BINARY to be set.
 */
package com.quaderex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;
import org.knime.base.node.io.filereader.InterruptedExecutionException;
import org.knime.chem.types.SdfCellFactory;
import org.knime.chem.types.SdfValue;
import org.knime.chem.types.SmilesCell;
import org.knime.core.data.DataRow;
import org.knime.core.data.DataTableSpec;
import org.knime.core.data.DataType;
import org.knime.core.data.RowKey;
import org.knime.core.data.def.BooleanCell;
import org.knime.core.data.def.DefaultRow;
import org.knime.core.data.def.DoubleCell;
import org.knime.core.data.def.IntCell;
import org.knime.core.data.def.StringCell;
import org.knime.core.node.BufferedDataContainer;
import org.knime.core.node.BufferedDataTable;
import org.knime.core.node.CanceledExecutionException;
import org.knime.core.node.NodeHost;

class UtilTest {
    /**
     * A minimal record with tags A and B; several tests expect strings built from its exact text.
     */
    private static final String RECORD = "mol\n  test\n\n  0  0  0  0  0  0  0  0  0  0999 V2000\nM  END\n"
        + ">  <A>\nold\n\n>  <B>\n2\n\n$$$$\n";

    private static String written(final Map<String, String> tags) {
        final StringWriter out = new StringWriter();
        final DataRow row = new DefaultRow(new RowKey("r"), SdfCellFactory.create(RECORD));
        // The record is written as row 0 with the given tag values, and the method returns
        // whatever was printed.
        Util.writeSdfRow(new PrintWriter(out, true), row, 0, tags);
        return out.toString();
    }

    @Test
    void writingATagAddsItBeforeTheEndOfTheRecordOrReplacesItsValue() {
        // A new tag C goes after the last existing tag, just before $$$$.
        assertTrue(written(Map.of("C", "new")).endsWith(">  <B>\n2\n\n>  <C>\nnew\n\n$$$$\n"));
        // An existing tag keeps its position, and only its value changes.
        final String replaced = written(Map.of("A", "new"));
        assertTrue(replaced.contains(">  <A>\nnew\n\n>  <B>\n2\n\n$$$$"), replaced);
        assertTrue(!replaced.contains("old"));
    }

    @Test
    void tagsAreReadIntoCellsOfTheirDeclaredTypesPreferringTheSuffixedTag() throws Exception {
        final Map<String, DataType> tags = new LinkedHashMap<>();
        tags.put("I", IntCell.TYPE);
        tags.put("D", DoubleCell.TYPE);
        tags.put("S", StringCell.TYPE);
        tags.put("B", BooleanCell.TYPE);
        tags.put("SMILES", SmilesCell.TYPE);
        tags.put("Absent", DoubleCell.TYPE);
        // D appears plain and with a suffix, and the suffixed 2.5 wins; Absent is declared but
        // never appears in the record.
        final BufferedDataTable table = Nodes.table("m\n\n\nM  END\n>  <I>\n7\n\n>  <D>\n1.5\n\n>  <D_cresset>\n2.5\n\n"
            + ">  <S>\nnear 1\n\n>  <B>\ntrue\n\n>  <SMILES>\nc1ccccc1O\n\n$$$$\n",
            "I", IntCell.TYPE, "D", DoubleCell.TYPE, "S", StringCell.TYPE, "B", BooleanCell.TYPE,
            "SMILES", SmilesCell.TYPE, "Absent", DoubleCell.TYPE);
        final DataRow row = table.iterator().next();
        // Column 0 holds the molecule and column 1 the title line; the tags follow from column 2
        // in declared order.
        assertEquals("m", row.getCell(1).toString());
        assertEquals(new IntCell(7), row.getCell(2));
        assertEquals(new DoubleCell(2.5), row.getCell(3));
        assertEquals(new StringCell("near 1"), row.getCell(4));
        assertEquals(BooleanCell.TRUE, row.getCell(5));
        assertEquals(new SmilesCell("c1ccccc1O"), row.getCell(6));
        // A declared tag missing from the record gives a missing cell, not an error.
        assertTrue(row.getCell(7).isMissing());
    }

    @Test
    void theFileIsClosedWhenARecordCannotBeRead() throws Exception {
        final File file = File.createTempFile("unreadable", ".sdf");
        // Tag A holds the text old but is declared as IntCell, so reading the first record throws.
        Files.writeString(file.toPath(), RECORD + RECORD);
        final Map<String, DataType> tags = Map.of("A", IntCell.TYPE);
        final BufferedDataContainer container = NodeHost.createExecutionContext().createDataContainer(Util.createSdfSpec("Molecule", tags));
        assertThrows(ClassCastException.class,
            () -> Util.populateContainerFromSDFFile(file.getPath(), container, tags, EditableTableData.EMPTY_TABLE));
        // On Linux each open descriptor is a symbolic link to its file, so finding no link to the
        // temporary file shows that the reader closed it after the failure.
        try (Stream<Path> descriptors = Files.list(Path.of("/proc/self/fd"))) {
            assertTrue(descriptors.noneMatch(fd -> file.toPath().equals(link(fd))));
        }
    }

    /**
     * A descriptor can close between listing and reading it, so an unreadable link counts as no
     * match.
     */
    private static Path link(final Path fd) {
        try {
            return Files.readSymbolicLink(fd);
        } catch (final IOException gone) {
            return null;
        }
    }

    @Test
    void repeatedTitlesGetNumberedRowKeys() throws Exception {
        // Three X records and then Y: the first X keeps the bare title, and the repeats get #1 and
        // #2.
        final String record = "X\n\n\nM  END\n$$$$\n";
        final BufferedDataTable table = Nodes.table(record + record + record + "Y\n\n\nM  END\n$$$$\n");
        final List<String> keys = new ArrayList<>();
        table.forEach(row -> keys.add(row.getKey().getString()));
        assertEquals(List.of("X", "X #1", "X #2", "Y"), keys);
    }

    @Test
    void theUniqueIdWrittenWithEachMoleculeJoinsItsInputColumnsBack() throws Exception {
        final BufferedDataTable input = Nodes.table(Nodes.LIGANDS, "Activity", DoubleCell.TYPE);
        final List<Map<String, String>> noTags = new ArrayList<>();
        // One empty tag map per input row, so writeMoleculeTable has a map for every row.
        input.forEach(row -> noTags.add(new HashMap<>()));
        final String file = Util.writeMoleculeTable(input, 0, "test", noTags);
        // Each unique id is the input table's buffered id, a hyphen and a number; the check looks
        // for the one ending in -1.
        assertTrue(Files.readString(new File(file).toPath())
            .contains(">  <" + Util.UNIQUE_ID_TAG_NAME + ">\n" + input.getBufferedTableId() + "-1\n"));

        // the program hands the molecules back in another order and with new titles
        final String[] records = Files.readString(new File(file).toPath()).split("(?<=\\$\\$\\$\\$\n)");
        final StringBuilder reversed = new StringBuilder();
        for (int i = records.length - 1; i >= 0; i--) {
            // The prefix changes each title line and leaves the unique-id tag intact.
            reversed.append("out ").append(records[i]);
        }
        final File output = File.createTempFile("out", ".sdf");
        Files.writeString(output.toPath(), reversed);

        // USE_UNIQUE_ROW_NAMES matches records by the written id tag, so the new order and titles
        // do not matter.
        final EditableTableData inputData = new EditableTableData(input, EditableTableData.UniqueRowNames.USE_UNIQUE_ROW_NAMES);
        // Passing the input data adds its columns after the two fixed ones.
        final DataTableSpec spec = Util.createSdfSpec("Molecule", Map.of(), inputData);
        assertEquals(List.of("Molecule", "Molecule name", "Activity"), List.of(spec.getColumnNames()));
        final BufferedDataContainer container = NodeHost.createExecutionContext().createDataContainer(spec);
        Util.populateContainerFromSDFFile(output.getPath(), container, Map.of(), inputData);
        container.close();
        final DataRow first = container.getTable().iterator().next();
        // The first output record was the last one written; its new title is read from the file,
        // and Activity 6.7 comes from the matching input row.
        assertEquals("out acetanilide", first.getCell(1).toString());
        assertEquals(new DoubleCell(6.7), first.getCell(2));

        final EditableTableData byKey = new EditableTableData(input, EditableTableData.UniqueRowNames.USE_DATA_TABLE_ROW_NAMES);
        // With row-name matching, reading the same file is expected to throw
        // IllegalStateException.
        assertThrows(IllegalStateException.class,
            () -> Util.populateContainerFromSDFFile(output.getPath(), container, Map.of(), byKey));
    }

    @Test
    void onlySdfAndMol2CellsAreWrittenForThePrograms() throws Exception {
        final BufferedDataTable table = Nodes.table(Nodes.LIGANDS);
        // Column 0 holds SDF cells, so the extension is sdf; the mol2 table gives mol2.
        assertEquals("sdf", Util.getExt(table, 0));
        assertEquals("mol2", Util.getExt(Nodes.mol2Table(), 0));
        // Column 1 holds the molecule names, which fit neither format, so getExt cancels with a
        // message saying so.
        final CanceledExecutionException names = assertThrows(CanceledExecutionException.class, () -> Util.getExt(table, 1));
        assertTrue(names.getMessage().contains("not compatible with either mol2 or sdf"), names.getMessage());
    }

    @Test
    void anOptionalPortLeftEmptyWritesNoFile() throws Exception {
        final Port protein = Port.builder().id("protein").type(Port.Type.OPTIONAL).addValue(SdfValue.class).create();
        // A null table on an optional port gives an empty path instead of a file.
        assertEquals("", Util.writeTable(protein, null));
    }

    @Test
    void argumentsAreEscapedForTheShell() {
        // Spaces, parentheses and semicolons are escaped with a backslash, and slashes stay as
        // they are.
        assertEquals("/tmp/a\\ b\\(1\\)\\;x", Util.sanitiseArgument("/tmp/a b(1);x"));
        // Commas and equals signs pass unchanged, so list and key=value arguments keep their form.
        assertEquals("a,b=c", Util.sanitiseArgument("a,b=c"));
    }

    @Test
    void theBinaryIsFoundThroughItsVariableFirstThenUnderTheInstallRoot() throws Exception {
        // The canonical path keeps the comparison valid if the variable holds a relative or linked
        // path.
        final String home = new File(System.getenv(Util.CRESSET_HOME_ENV)).getCanonicalPath();
        // The variable named here must be set for this test, and the path it gives is returned
        // instead of the candidate.
        assertEquals(home + "/Forge/bin/Forge",
            Util.findBinaryPath(List.of("xed/bin/xedex"), "QUADEREX_TEST_BINARY"));
        // With the variable unset, candidates are tried in order, and the first one that exists
        // under the root is returned.
        assertEquals(home + "/xed/bin/xedmin",
            Util.findBinaryPath(List.of("no/such/program", "xed/bin/xedmin", "xed/bin/xedex"), "QUADEREX_UNSET"));

        // When nothing is found, the message lists the variable with its empty value and then each
        // path tried, one per line.
        final InterruptedExecutionException missing = assertThrows(InterruptedExecutionException.class,
            () -> Util.findBinaryPath(List.of("no/such/program", "no/other/program"), "QUADEREX_UNSET"));
        assertTrue(missing.getMessage().contains("%QUADEREX_UNSET%=\n" + home + "/no/such/program\n" + home
            + "/no/other/program\n"), missing.getMessage());
    }

    @Test
    void aTagIsCopiedUnderANewNameInEachRecord() throws Exception {
        final File file = File.createTempFile("tags", ".sdf");
        // The second record has B set to 3, so each copy must take its own record's value.
        Files.writeString(file.toPath(), RECORD + RECORD.replace("2\n", "3\n"));
        final String copied = Files.readString(new File(Util.addTagToSDFFile(file.getPath(), "B", "C")).toPath());
        // Each record gains C with B's value just before $$$$; everything else, B included, stays
        // unchanged.
        assertEquals(RECORD.replace("$$$$", ">  <C>\n2\n\n$$$$") + RECORD.replace("2\n", "3\n").replace("$$$$", ">  <C>\n3\n\n$$$$"),
            copied);
    }
}
