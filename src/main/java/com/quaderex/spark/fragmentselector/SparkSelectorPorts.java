package com.quaderex.spark.fragmentselector;

import com.quaderex.Port;
import com.quaderex.Ports;

import org.knime.chem.types.Mol2Value;
import org.knime.chem.types.SdfValue;

/** 
 * Ports for the Spark Selector nodes.
 */
final class SparkSelectorPorts extends Ports {
	
	/**
	 * A single builder is shared by the input and output ports, so the output port may carry over
	 * fields, such as the id, set for the input port.
	 */
	private static final Port.Builder builder = Port.builder();
	
	/** 
	 * The input ports for the Spark Selector.
	 */
	private static final Port[] INPUTS = {
		builder.id("molecules")
		.type(Port.Type.MANDATORY)
		.label("Column containing molecule structures")
		.toolTip("The column in the first input datatable containing the molecules which will have a fragment replaced.")
		.addValue(SdfValue.class)
		.addValue(Mol2Value.class)
		.create()
	};
	
	@Override
	public Port[] inputs() { return INPUTS; }
	
	/** 
	 * The outputs for the Spark Selectors.
	 */
	private static final Port[] OUTPUTS = {
		builder
		.type(Port.Type.MANDATORY)
		.addValue(SparkSelectorValue.class)
		.create()
	};
	
	@Override
	public Port[] outputs() { return OUTPUTS; }
}
