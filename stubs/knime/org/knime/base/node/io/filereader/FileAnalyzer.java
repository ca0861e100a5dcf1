// Stand-in for the host's class of the same name (KNIME Analytics Platform), written from this plug-in's calls.
package org.knime.base.node.io.filereader;

import java.io.Closeable;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.knime.base.node.util.BufferedFileReader;
import org.knime.core.data.DataColumnSpecCreator;
import org.knime.core.data.def.StringCell;
import org.knime.core.node.ExecutionMonitor;

/** Finds the columns of a delimited text file. */
public final class FileAnalyzer {

    private FileAnalyzer() {
    }

    /**
     * Reads the file's first line (blank lines and comment lines skipped) and makes one string column
     * per cell: named by the cell where the file has column headers, else "Col0", "Col1", ...; where the
     * file has row headers, the first cell is the row headers' and makes no column. The columns of the
     * given settings are not looked at. Where the file cannot be read or has no line, the returned
     * settings have no columns and their status holds the error.
     *
     * @param settings the settings to analyze; they are not changed
     * @param exec not used; may be null
     * @return a copy of the settings with the columns found
     */
    public static FileReaderNodeSettings analyze(final FileReaderNodeSettings settings, final ExecutionMonitor exec) {
        // In this stub every column found is a string column, unlike KNIME, whose analyzer guesses
        // each column's type (such as integer or double) from the file's cells.
        final FileReaderNodeSettings result = new FileReaderNodeSettings(settings);
        final Vector<ColProperty> properties = new Vector<>();
        if (settings.getDataFileLocation() == null) {
            result.setColumnProperties(properties);
            return result;
        }
        try (RecordReader reader = new RecordReader(settings)) {
            final List<String> first = reader.next();
            if (first == null) {
                result.addAnalysisError("The file " + settings.getDataFileLocation() + " has no "
                    + (settings.getFileHasColumnHeaders() ? "column header line" : "data line"));
            } else {
                final int skip = settings.getFileHasRowHeaders() ? 1 : 0;
                for (int i = skip; i < first.size(); i++) {
                    final String name =
                        settings.getFileHasColumnHeaders() && !first.get(i).isEmpty() ? first.get(i) : "Col" + (i - skip);
                    properties.add(new ColProperty(new DataColumnSpecCreator(name, StringCell.TYPE).createSpec()));
                }
            }
        } catch (final IOException e) {
            properties.clear();
            result.addAnalysisError("Cannot read " + settings.getDataFileLocation() + ": " + e.getMessage());
        }
        result.setColumnProperties(properties);
        return result;
    }

    /** Reads the records of a delimited file: its lines that are not blank or comments, split into cells. */
    static final class RecordReader implements Closeable {
        private final BufferedFileReader in;
        private final String delimiter;
        private final String quoteLeft;
        private final String quoteRight;
        private final List<String> commentPrefixes;
        private int linesRead;
        private int recordLine;

        RecordReader(final FileReaderNodeSettings settings) throws IOException {
            in = BufferedFileReader.createNewReader(settings.getDataFileLocation());
            delimiter = emptyToNull(settings.getColumnDelimiter());
            quoteLeft = emptyToNull(settings.getQuoteLeft());
            quoteRight = quoteLeft == null ? null : (emptyToNull(settings.getQuoteRight()) == null
                ? quoteLeft : settings.getQuoteRight());
            commentPrefixes = new ArrayList<>();
            for (final String prefix : settings.getCommentPrefixes()) {
                if (prefix != null && !prefix.isEmpty()) {
                    commentPrefixes.add(prefix);
                }
            }
        }

        /** @return the line (counted from 1) where the last record returned starts */
        int getRecordLine() {
            return recordLine;
        }

        /** @return the cells of the next record, or null at the end of the file */
        List<String> next() throws IOException {
            String line;
            while ((line = in.readLine()) != null) {
                linesRead++;
                if (linesRead == 1 && line.startsWith("\uFEFF")) {
                    line = line.substring(1);
                }
                if (line.isBlank() || isComment(line)) {
                    continue;
                }
                recordLine = linesRead;
                return split(line);
            }
            return null;
        }

        private boolean isComment(final String line) {
            for (final String prefix : commentPrefixes) {
                if (line.startsWith(prefix)) {
                    return true;
                }
            }
            return false;
        }

        /** Splits a record into cells; a quoted cell may hold the delimiter and line breaks. */
        private List<String> split(final String firstLine) throws IOException {
            final List<String> cells = new ArrayList<>();
            final StringBuilder cell = new StringBuilder();
            String line = firstLine;
            int pos = 0;
            boolean cellStarted = false;
            boolean quoted = false;
            while (true) {
                if (quoted) {
                    if (pos >= line.length()) {
                        line = in.readLine();
                        if (line == null) {
                            throw new IOException("The quote opened on line " + recordLine + " is not closed");
                        }
                        linesRead++;
                        cell.append('\n');
                        pos = 0;
                    } else if (line.startsWith(quoteRight, pos)) {
                        if (quoteLeft.equals(quoteRight) && line.startsWith(quoteRight, pos + quoteRight.length())) {
                            cell.append(quoteRight);
                            pos += 2 * quoteRight.length();
                        } else {
                            quoted = false;
                            pos += quoteRight.length();
                        }
                    } else {
                        cell.append(line.charAt(pos++));
                    }
                } else if (pos >= line.length()) {
                    cells.add(cell.toString());
                    return cells;
                } else if (delimiter != null && line.startsWith(delimiter, pos)) {
                    cells.add(cell.toString());
                    cell.setLength(0);
                    cellStarted = false;
                    pos += delimiter.length();
                } else if (quoteLeft != null && !cellStarted && line.startsWith(quoteLeft, pos)) {
                    quoted = true;
                    cellStarted = true;
                    pos += quoteLeft.length();
                } else {
                    cell.append(line.charAt(pos++));
                    cellStarted = true;
                }
            }
        }

        private static String emptyToNull(final String s) {
            return s == null || s.isEmpty() ? null : s;
        }

        @Override
        public void close() throws IOException {
            in.close();
        }
    }
}
