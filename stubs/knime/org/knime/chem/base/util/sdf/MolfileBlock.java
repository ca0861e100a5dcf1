// Stand-in for the host's class of the same name (KNIME Analytics Platform), written from this plug-in's calls.
package org.knime.chem.base.util.sdf;

/** The molfile part of an SD record; only its title (the record's first line) is kept. */
public final class MolfileBlock {
    private final String title;

    MolfileBlock(final String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
