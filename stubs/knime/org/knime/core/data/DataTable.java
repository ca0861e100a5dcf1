// Stand-in for the host's class of the same name (KNIME Analytics Platform), written from this plug-in's calls.
package org.knime.core.data;

/** Rows that follow a spec; the host copies such a table into a buffered one. */
public interface DataTable extends Iterable<DataRow> {
    DataTableSpec getDataTableSpec();
}
