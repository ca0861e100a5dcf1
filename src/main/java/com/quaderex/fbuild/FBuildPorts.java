/*
 * Declares the data ports for the QSAR model build. There are two inputs: a mandatory column of
 * aligned molecules and an optional test-set column passed with "-t", both accepting SDF or Mol2.
 * There are three outputs: annotated molecules, a Forge project, and sample coordinate labels. A
 * single static builder creates all five port descriptors, and both static arrays are returned as
 * they are from inputs() and outputs().
 */
package com.quaderex.fbuild;

import com.quaderex.Port;
import com.quaderex.Ports;
import com.quaderex.forgereader.ForgeProjectValue;

import org.knime.chem.types.Mol2Value;
import org.knime.chem.types.SdfValue;
import org.knime.core.data.DataValue;

final class FBuildPorts extends Ports {

    /**
     * Static fields initialize in textual order, so this builder must stay above INPUTS and
     * OUTPUTS; declaring it after them would leave it null while the arrays are built.
     */
    private static final Port.Builder builder = Port.builder();

    @Override
    public Port[] inputs() {
        return INPUTS;
    }

    /**
     * The first entry is mandatory and has no switch; the optional test set carries "-t" so it is
     * passed on only when supplied.
     */
    private static final Port[] INPUTS = {
            builder
                    .id("aligned_mols")
                    .type(Port.Type.MANDATORY)
                    .label("Column containing aligned molecules to build the QSAR model from")
                    .toolTip("The column in the first input datatable containing the molecules to build the QSAR model from.")
                    .addValue(SdfValue.class)
                    .addValue(Mol2Value.class)
                    .create(),
            builder
                    .id("test_set")
                    .type(Port.Type.OPTIONAL)
                    .label("Column containing molecules to use in the test set")
                    .toolTip("The column in the second input datatable containing the molecules which are to be used as a test set.")
                    .optionSwitch("-t")
                    .addValue(SdfValue.class)
                    .addValue(Mol2Value.class)
                    .create()
    };

    @Override
    public Port[] outputs(){
        return OUTPUTS;
    }

    /**
     * The output order is molecules, then the Forge project, then sample coordinate labels; the
     * last output accepts any DataValue.
     */
    private static final Port[] OUTPUTS = {
            builder
                    .id("result_mols")
                    .label("The input molecules, with tags added for predicted activity and role")
                    .toolTip("The input molecules, with tags added for predicted activity and role (training/test set).")
                    .addValue(SdfValue.class)
                    .create(),
            builder
                    .id("forge_project")
                    .label("The forge project containing the generated model")
                    .addValue(ForgeProjectValue.class)
                    .create(),
            builder
                    .id("sample_coordinate_labels")
                    .label("Sample co-ordinate labels")
                    .addValue(DataValue.class)
                    .create()
    };
}
