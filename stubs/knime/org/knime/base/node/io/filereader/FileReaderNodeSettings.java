// Stand-in for the host's class of the same name (KNIME Analytics Platform), written from this plug-in's calls.
package org.knime.base.node.io.filereader;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import org.knime.core.data.DataColumnSpec;
import org.knime.core.data.DataTableSpec;
import org.knime.core.util.tokenizer.SettingsStatus;

/**
 * How a delimited text file is read: where it is, its column delimiter, quote, comment prefixes, whether
 * it has column and row headers, and its columns (set by FileAnalyzer.analyze). Line breaks are "\n",
 * "\r\n" or "\r" whatever row delimiter is added. Cells are not trimmed.
 */
public final class FileReaderNodeSettings {
    private URL dataFileLocation;
    private String columnDelimiter;
    private String quoteLeft;
    private String quoteRight;
    private final List<String> commentPrefixes = new ArrayList<>();
    private boolean fileHasColumnHeaders;
    private boolean fileHasRowHeaders;
    private boolean supportShortLines;
    private Vector<ColProperty> columnProperties = new Vector<>();
    private final List<String> analysisErrors = new ArrayList<>();

    public FileReaderNodeSettings() {
    }

    /** A copy of the settings, without their columns or analysis errors. */
    FileReaderNodeSettings(final FileReaderNodeSettings other) {
        dataFileLocation = other.dataFileLocation;
        columnDelimiter = other.columnDelimiter;
        quoteLeft = other.quoteLeft;
        quoteRight = other.quoteRight;
        commentPrefixes.addAll(other.commentPrefixes);
        fileHasColumnHeaders = other.fileHasColumnHeaders;
        fileHasRowHeaders = other.fileHasRowHeaders;
        supportShortLines = other.supportShortLines;
    }

    /** Sets the file to read; the table is not given a name here. */
    public void setDataFileLocationAndUpdateTableName(final URL location) {
        dataFileLocation = location;
    }

    URL getDataFileLocation() {
        return dataFileLocation;
    }

    /** Sets the column delimiter (the last one added counts); the flags are not used. */
    public void addDelimiterPattern(final String delimiter, final boolean combineMultiple, final boolean returnAsToken,
        final boolean includeInToken) {
        // combineMultiple is ignored here, so consecutive delimiters give empty cells, unlike
        // KNIME, which treats them as one delimiter where that flag is true.
        columnDelimiter = delimiter;
    }

    String getColumnDelimiter() {
        return columnDelimiter;
    }

    /** Accepted: the stand-in reads the file as set. */
    public void setDelimiterUserSet(final boolean userSet) {
    }

    /** Accepted: lines end at "\n", "\r\n" or "\r". */
    public void addRowDelimiter(final String delimiter, final boolean skipEmptyRows) {
    }

    /** Sets the quote (the last one added counts); inside quotes, a doubled right quote stands for itself. */
    public void addQuotePattern(final String left, final String right) {
        quoteLeft = left;
        quoteRight = right;
    }

    String getQuoteLeft() {
        return quoteLeft;
    }

    String getQuoteRight() {
        return quoteRight;
    }

    /** Accepted: the stand-in reads the file as set. */
    public void setQuoteUserSet(final boolean userSet) {
    }

    /** Lines starting with the prefix are skipped; the flags are not used. */
    public void addSingleLineCommentPattern(final String prefix, final boolean returnAsSeparateToken,
        final boolean includeInToken) {
        commentPrefixes.add(prefix);
    }

    List<String> getCommentPrefixes() {
        return commentPrefixes;
    }

    /** Accepted: the stand-in reads the file as set. */
    public void setCommentUserSet(final boolean userSet) {
    }

    public void setFileHasColumnHeaders(final boolean hasHeaders) {
        fileHasColumnHeaders = hasHeaders;
    }

    boolean getFileHasColumnHeaders() {
        return fileHasColumnHeaders;
    }

    /** Accepted: the stand-in reads the file as set. */
    public void setFileHasColumnHeadersUserSet(final boolean userSet) {
    }

    /** Where set, the first cell of each line is the row's key, not a column. */
    public void setFileHasRowHeaders(final boolean hasHeaders) {
        fileHasRowHeaders = hasHeaders;
    }

    boolean getFileHasRowHeaders() {
        return fileHasRowHeaders;
    }

    /** Accepted: the stand-in reads the file as set. */
    public void setFileHasRowHeadersUserSet(final boolean userSet) {
    }

    /** Accepted: the stand-in reads the file as set. */
    public void setWhiteSpaceUserSet(final boolean userSet) {
    }

    /** Where set, a line with too few cells gets missing cells for the rest; else it is an error. */
    public void setSupportShortLines(final boolean support) {
        supportShortLines = support;
    }

    boolean getSupportShortLines() {
        return supportShortLines;
    }

    /** @return the columns, in file order; the vector itself, not a copy */
    public Vector<ColProperty> getColumnProperties() {
        return columnProperties;
    }

    public void setColumnProperties(final Vector<ColProperty> properties) {
        columnProperties = new Vector<>(properties);
    }

    void addAnalysisError(final String message) {
        analysisErrors.add(message);
    }

    /** @return the errors of the analysis that made these settings, then any problem of the settings as they are now */
    public SettingsStatus getStatusOfSettings() {
        final SettingsStatus status = new SettingsStatus();
        for (final String error : analysisErrors) {
            status.addError(error);
        }
        if (dataFileLocation == null) {
            status.addError("No data file location is set");
        }
        final Set<String> names = new HashSet<>();
        for (final ColProperty property : columnProperties) {
            final String name = property.getColumnSpec().getName();
            if (!names.add(name)) {
                status.addError("Column name \"" + name + "\" is used more than once");
            }
        }
        return status;
    }

    /** @return the specs of the column properties, in order */
    public DataTableSpec createDataTableSpec() {
        final DataColumnSpec[] specs = new DataColumnSpec[columnProperties.size()];
        for (int i = 0; i < specs.length; i++) {
            specs[i] = columnProperties.get(i).getColumnSpec();
        }
        return new DataTableSpec(specs);
    }
}
