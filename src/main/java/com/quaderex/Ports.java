/*
 * Subclasses supply the input and output ports. This class maps them, in array order, to the
 * framework's port types and looks ports up by index. Each call asks the subclass for the arrays
 * again.
 */
package com.quaderex;

import java.util.ArrayList;
import java.util.List;

import org.knime.core.node.port.PortType;

public abstract class Ports {
	protected abstract Port[] inputs();
	protected abstract Port[] outputs();
	
	public final Port output(int index){
		// An index outside the array throws ArrayIndexOutOfBoundsException.
		return this.outputs()[index];
	}
	final public PortType[] outputTypes(){
		List<PortType> outputPortTypes = new ArrayList<>();
		for (Port port : outputs()){
			outputPortTypes.add(port.knimePortType());
		}
		return outputPortTypes.toArray(new PortType[outputPortTypes.size()]);
	}
	final public PortType[] inputTypes() {
		List<PortType> inputPortTypes = new ArrayList<>();
		for (Port port : inputs()){
			inputPortTypes.add(port.knimePortType());
		}
		return inputPortTypes.toArray(new PortType[inputPortTypes.size()]);
	}
	public Port input(int index) {
		return this.inputs()[index];
	}
	
}
