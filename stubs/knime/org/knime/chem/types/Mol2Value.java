// Stand-in for the host's class of the same name (KNIME Analytics Platform), written from this plug-in's calls.
package org.knime.chem.types;

import org.knime.core.data.DataValue;

/** A molecule held as Tripos mol2 text. */
public interface Mol2Value extends DataValue {
    String getMol2Value();
}
