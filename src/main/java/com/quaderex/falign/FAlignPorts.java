/*
 * Declares the alignment node's three input ports: reference molecules, moving molecules and an
 * optional protein, all taking SDF or Mol2 cells. It also declares one mandatory SDF output. Only
 * the protein port carries an option switch, -p.
 */
package com.quaderex.falign;

import com.quaderex.Port;
import com.quaderex.Ports;

import org.knime.chem.types.Mol2Value;
import org.knime.chem.types.SdfValue;

final class FAlignPorts extends Ports {
    private static final Port.Builder builder = Port.builder();
    
    /**
     * Array positions are the indices FAlignNodeModel uses: input(0) and inData[0] for references,
     * 1 for moving molecules and 2 for the protein, so reordering entries changes which table
     * plays which role.
     */
    private static final Port[] INPUTS = new Port[] {
        builder.id("ref_mols").type(Port.Type.MANDATORY).label("Column containing reference molecules' structures").toolTip("The column in the first input datatable containing the reference molecules.").
                addValue(SdfValue.class).addValue(Mol2Value.class).create(),
        builder.id("move_mols").type(Port.Type.MANDATORY).label("Column containing moving molecules' structures").toolTip("The column in the second input datatable containing the moving molecules which are to be aligned to the reference molecules.").addValue(SdfValue.class).addValue(Mol2Value.class).create(),
        builder.id("protein").type(Port.Type.OPTIONAL).label("Column containing (optional) protein structure").toolTip("The column in the third input datatable containing the (optional) protein structure or other source of excluded volume.").optionSwitch("-p").addValue(SdfValue.class).addValue(Mol2Value.class).create(),
    };

    @Override
    public Port[] inputs() {
        return INPUTS;
    }

    /**
     * Unlike the inputs, this chain sets a type and value class but no id, label or tooltip.
     */
    private static final Port[] OUTPUTS = new Port[] {
        builder.type(Port.Type.MANDATORY).addValue(SdfValue.class).create(),
    };

    @Override
    public Port[] outputs() {
        return OUTPUTS;
    }
}
