// Stand-in for the host's class of the same name (KNIME Analytics Platform), written from this plug-in's calls.
package org.knime.distmatrix.type;

import java.util.Arrays;
import java.util.Objects;

import org.knime.core.data.DataCell;
import org.knime.core.data.DataType;

/** One row of a distance matrix: the row's index, its distances and the signature of the matrix it belongs to. */
public final class DistanceVectorDataCell extends DataCell {
    private static final long serialVersionUID = 1L;
    public static final DataType TYPE = DataType.getType(DistanceVectorDataCell.class);

    private final int rowIndex;
    private final double[] distances;
    private final int signature;

    DistanceVectorDataCell(final int rowIndex, final double[] distances, final int signature) {
        this.rowIndex = rowIndex;
        this.distances = Objects.requireNonNull(distances, "A distance vector needs distances").clone();
        this.signature = signature;
    }

    /** @return a copy of the distances */
    public double[] getDistances() {
        return distances.clone();
    }

    @Override
    protected boolean equalsDataCell(final DataCell dc) {
        final DistanceVectorDataCell other = (DistanceVectorDataCell)dc;
        return other.rowIndex == rowIndex && other.signature == signature && Arrays.equals(other.distances, distances);
    }

    @Override
    public int hashCode() {
        return Objects.hash(rowIndex, signature, Arrays.hashCode(distances));
    }

    @Override
    public String toString() {
        return Arrays.toString(distances);
    }
}
