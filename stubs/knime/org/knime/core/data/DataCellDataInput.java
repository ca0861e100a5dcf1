// Stand-in for the host's class of the same name (KNIME Analytics Platform), written from this plug-in's calls.
package org.knime.core.data;

import java.io.DataInput;

public interface DataCellDataInput extends DataInput {
}
