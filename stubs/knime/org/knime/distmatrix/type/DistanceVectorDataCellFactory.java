// Stand-in for the host's class of the same name (KNIME Analytics Platform), written from this plug-in's calls.
package org.knime.distmatrix.type;

public final class DistanceVectorDataCellFactory {
    private DistanceVectorDataCellFactory() {
    }

    /**
     * @param rowIndex the row of the matrix the distances belong to
     * @param distances the row's distances to every row of the matrix; they are copied
     * @param signature the same for all cells of one matrix
     */
    public static DistanceVectorDataCell createCell(final int rowIndex, final double[] distances, final int signature) {
        return new DistanceVectorDataCell(rowIndex, distances, signature);
    }
}
