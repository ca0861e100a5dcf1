/*
 * Declares one mandatory input port that takes SDF or Mol2 molecule cells and one output port,
 * both built from a shared static Port.Builder and returned as static arrays.
 */
package com.quaderex.aminer;

import com.quaderex.Port;
import com.quaderex.Ports;

import org.knime.chem.types.Mol2Value;
import org.knime.chem.types.SdfValue;
import org.knime.core.data.DataValue;

final class AMinerPorts extends Ports {
    private static final Port.Builder builder = Port.builder();
    
    private static final Port[] INPUTS = new Port[] {
        builder.id("aligned_mols").type(Port.
                Type.MANDATORY).label("Column containing aligned molecules for the Activity Miner").toolTip("The column in the first input datatable containing the molecules to build the matrix from.").addValue(SdfValue.class).addValue(Mol2Value.class).create()
    };    

        
    @Override
    public Port[] inputs() {
        return INPUTS;
    }

    /**
     * DataValue is the common interface of KNIME cell values, so this output port imposes no
     * specific cell type.
     */
    private static final Port[] OUTPUTS = new Port[] {
        builder.id("activity_miner_matrix").label("Activity Miner Matrix").addValue(DataValue.class).create()
    };

    @Override
    public Port[] outputs() {
        return OUTPUTS;
    }
}
