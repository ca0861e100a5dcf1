/*
 * Declares the node's port layout: a mandatory molecules input, then an optional protein input,
 * and one mandatory output. Every port accepts SDF or Mol2 values. Array order fixes the indices
 * that XedminNodeModel relies on, input(0) and inData[0] for molecules and input(1) and inData[1]
 * for the protein.
 */
package com.quaderex.xedmin;

import com.quaderex.Port;
import com.quaderex.Ports;

import org.knime.chem.types.Mol2Value;
import org.knime.chem.types.SdfValue;

final class XedminPorts  extends Ports
{
    
    /**
     * This must be declared before INPUTS and OUTPUTS, because static initialisers run top to
     * bottom and both arrays are built from this one builder.
     */
    private static final Port.Builder builder = Port.builder();
    
    /**
     * Only the protein port sets an option switch, -p. The molecules reach the tool as a
     * positional argument instead.
     */
    private static final Port[] INPUTS =
    {
        builder
            .id("mols")
            .type(Port.Type.MANDATORY)
            .label("Column containing molecule structure")
            .toolTip("The column in the input datatable containing the molecules to be minimised. These must be in SDF format.")
            .addValue(SdfValue.class)
            .addValue(Mol2Value.class)
            .create(),
        builder
            .id("protein")
            .type(Port.Type.OPTIONAL)
            .label("Column containing (optional) protein structure")
            .toolTip("The column in the second input datatable which contains the optional protein struture. The heavy atoms in the structure are used as excluded volume.")
            .optionSwitch("-p")
            .addValue(SdfValue.class)
            .addValue(Mol2Value.class)
            .create()
    };
    
    @Override
    public Port[] inputs() {
        return INPUTS;
    }

    /**
     * Index 0 of this array is the output slot that XedminNodeModel fills.
     */
    private static final Port[] OUTPUTS =
    {
        builder
            .type(Port.Type.MANDATORY)
            .addValue(SdfValue.class)
            .create()
    };
    
    @Override
    public Port[] outputs() {
        return OUTPUTS;
    }    
}
