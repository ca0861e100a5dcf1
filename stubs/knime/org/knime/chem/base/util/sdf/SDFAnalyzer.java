// Stand-in for the host's class of the same name (KNIME Analytics Platform), written from this plug-in's calls.
package org.knime.chem.base.util.sdf;

import java.io.IOException;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import org.knime.base.node.util.BufferedFileReader;
import org.knime.chem.base.util.MolSyntaxException;

/** Splits an SD file into its records, and takes a record apart. */
public final class SDFAnalyzer {
    private static final String RECORD_END = "$$$$";
    private static final String MOLFILE_END = "M  END";

    private final BufferedFileReader in;
    private boolean ended;

    public SDFAnalyzer(final BufferedFileReader in) {
        if (in == null) {
            throw new NullPointerException("An SDF analyzer needs a reader");
        }
        this.in = in;
    }

    /**
     * @return the next record, up to and including its "$$$$" line and that line's break, with every
     * line break as "\n"; a last record without "$$$$" is returned as it stands unless it is blank;
     * null at the end, where the reader is closed
     */
    public String nextMolecule() throws IOException {
        if (ended) {
            return null;
        }
        final StringBuilder record = new StringBuilder();
        String line;
        while ((line = in.readLine()) != null) {
            record.append(line).append('\n');
            if (line.stripTrailing().equals(RECORD_END)) {
                return record.toString();
            }
        }
        ended = true;
        in.close();
        return record.toString().isBlank() ? null : record.toString();
    }

    /**
     * Takes a record apart. Its title is its first line. A data item starts at a line that begins with
     * '>' and holds a name between '<' and '>' (the first '<' of the line and the next '>' after it);
     * its value is the lines after it up to a blank line, the next data header or "$$$$". Data headers
     * are looked for after the "M  END" line, or after the title where there is none. Where a name is
     * given twice, the last item wins.
     *
     * @throws MolSyntaxException where the text has no title line (it is empty)
     */
    public static SDFBlock analyzeSDF(final String sdf) throws MolSyntaxException {
        if (sdf == null || sdf.isEmpty()) {
            throw new MolSyntaxException("The SD record is empty: it has no title line");
        }
        final String[] lines = sdf.split("\r\n|\r|\n", -1);
        int start = 1;
        for (int i = 0; i < lines.length; i++) {
            if (lines[i].stripTrailing().equals(MOLFILE_END)) {
                start = i + 1;
                break;
            }
        }
        final Map<String, DataItem> properties = new LinkedHashMap<>();
        int i = start;
        while (i < lines.length && !isRecordEnd(lines[i])) {
            final String name = headerName(lines[i]);
            i++;
            if (name == null) {
                continue;
            }
            final StringBuilder value = new StringBuilder();
            boolean first = true;
            while (i < lines.length && !lines[i].isBlank() && headerName(lines[i]) == null && !isRecordEnd(lines[i])) {
                if (!first) {
                    value.append('\n');
                }
                value.append(lines[i]);
                first = false;
                i++;
            }
            properties.put(name, new DataItem(value.toString()));
        }
        return new SDFBlock(new MolfileBlock(lines[0]), Collections.unmodifiableMap(properties));
    }

    private static boolean isRecordEnd(final String line) {
        return line.stripTrailing().equals(RECORD_END);
    }

    /** @return the name of the data header on the line, or null where the line is not a data header */
    private static String headerName(final String line) {
        if (!line.startsWith(">")) {
            return null;
        }
        final int open = line.indexOf('<');
        if (open < 0) {
            return null;
        }
        final int close = line.indexOf('>', open + 1);
        return close < 0 ? null : line.substring(open + 1, close);
    }
}
