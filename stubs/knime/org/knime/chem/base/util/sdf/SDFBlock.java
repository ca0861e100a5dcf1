// Stand-in for the host's class of the same name (KNIME Analytics Platform), written from this plug-in's calls.
package org.knime.chem.base.util.sdf;

import java.util.Map;

/** An SD record taken apart: its molfile block and its data items by name. */
public final class SDFBlock {
    private final MolfileBlock molfileBlock;
    private final Map<String, DataItem> properties;

    SDFBlock(final MolfileBlock molfileBlock, final Map<String, DataItem> properties) {
        this.molfileBlock = molfileBlock;
        this.properties = properties;
    }

    public MolfileBlock getMolfileBlock() {
        return molfileBlock;
    }

    /** @return the data items by name, in the record's order; read only */
    public Map<String, DataItem> getProperties() {
        return properties;
    }
}
