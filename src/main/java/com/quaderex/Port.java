/*
 * Describes one node port: whether its table is mandatory or optional, which cell value types its
 * column selector offers, and a string settings model that stores the chosen column name. Ports
 * turns the type into framework port types, and NodeDialog places the column selector built by
 * dialog() on the pane. The Builder keeps its settings between create() calls, so one builder can
 * make several ports in sequence.
 */
package com.quaderex;

import java.util.ArrayList;
import java.util.List;

import org.knime.core.data.DataValue;
import org.knime.core.node.BufferedDataTable;
import org.knime.core.node.defaultnodesettings.DialogComponentColumnNameSelection;
import org.knime.core.node.defaultnodesettings.SettingsModelString;
import org.knime.core.node.port.PortType;
import org.knime.core.node.util.DataValueColumnFilter;

public final class Port {
	public static enum Type {
		MANDATORY(MANDATORY_KNIME_PORT_TYPE),
		OPTIONAL(OPTIONAL_KNIME_PORT_TYPE);
		private final PortType knimePortType;
		private Type(final PortType knimePortType){
			this.knimePortType = knimePortType;
		}
		public PortType knimePortType() {return this.knimePortType;}
	}
	
	/**
	 * The extra true marks the port as optional to the framework; the one-argument form gives a
	 * mandatory port.
	 */
	private static final PortType OPTIONAL_KNIME_PORT_TYPE = new PortType(BufferedDataTable.class, true);
	private static final PortType MANDATORY_KNIME_PORT_TYPE = new PortType(BufferedDataTable.class);

	/**
	 * The default stored in every port's settings model until the user selects a column.
	 */
	public static final String NEW_STRUCTURE_COLUMN = "_Cresset_Molecule_New_Name_";
	public static final String DEFAULT_STRUCTURE_COLUMN_NAME = "Molecule name";

	public static final class Builder {
		/**
		 * Never reset, so ports made from one builder get indexes 0, 1, 2 and so on, in creation
		 * order.
		 */
		private int index = 0;
		private String id;
		private Type type;
		private String toolTip;
		private String label;
		/**
		 * Emptied by each create(); id, type, label, tool tip and switch stay set for the next
		 * port.
		 */
		private List<Class<? extends DataValue>> values = new ArrayList<>();
		private String optionSwitch = "";
		public Builder id(final String id) {
			this.id = id;
			return this;
		}
		public Builder type(final Type type) {
			this.type = type;
			return this;
		}
		public Builder label(final String label) {
			this.label = label;
			return this;
		}
		public Builder toolTip(final String toolTip) {
			this.toolTip = toolTip;
			return this;
		}
		
		public Builder addValue(final Class<? extends DataValue> value){
			this.values.add(value);
			return this;
		}
		public Builder optionSwitch(final String optionSwitch) {
			this.optionSwitch = optionSwitch;
			return this;
		}
		public Port create(){
			SettingsModelString model = new SettingsModelString(id, Port.NEW_STRUCTURE_COLUMN);
			// The created port gets its own copy, so clearing the builder's list leaves that
			// port's value classes intact.
			List<Class<? extends DataValue>> portValues = new ArrayList<>(this.values);
			this.values.clear();
			return new Port(type, index++, label, toolTip, model, portValues, optionSwitch);
		}
	}
	public static Builder builder() {return new Builder();}
	public final SettingsModelString model;
	private final Type type;
	private final int index;
	private final String toolTip;
	private final String label;
	private final List<Class<? extends DataValue>> values;
	public final String optionSwitch;

	public Port(final Type type, final int index, final String label, final String toolTip, final SettingsModelString model, final List<Class<? extends DataValue>> values, final String optionSwitch)  {
		this.type = type;
		this.index = index;
		this.label = label;
		this.toolTip = toolTip;
		this.model = model;
		this.values = values;
		this.optionSwitch = optionSwitch;
	}
	
	public DialogComponentColumnNameSelection dialog(){
		final DataValueColumnFilter columnFilter = new DataValueColumnFilter(getInputTypesValues());
		// The index tells the selector which input table's columns to list, and only columns whose
		// values match one of the port's value classes are offered.
		boolean isRequired = this.type.equals(Type.MANDATORY);
		final DialogComponentColumnNameSelection dialog = new DialogComponentColumnNameSelection(model, label, index, isRequired, columnFilter);
		dialog.setToolTipText(this.toolTip);
		return dialog;
	}
	
	private Class<? extends DataValue>[] getInputTypesValues() {
		// Java cannot create a generic array, hence the raw Class array and the unchecked cast.
		@SuppressWarnings("unchecked")
		Class<? extends DataValue>[] arrayValues = values.toArray(new Class[values.size()]);
		return arrayValues;
	}

	public String molColumnName() {
		return model.getStringValue();
	}
	
	public void setMolColumnName(String newName) {
		model.setStringValue(newName);
	}
	public String modelKey(){
		return model.getKey();
	}

	public PortType knimePortType() {
		return this.type.knimePortType();
	}
	public boolean isOptional(){
		return this.type.equals(Type.OPTIONAL);
	}
	public boolean supportsDataValue(Class<? extends DataValue> dataValue){
		return this.values.contains(dataValue);
	}
	public String getSupportedDataValueNames(){
		// Handled first because otherwise deleteCharAt would remove the opening bracket. Example:
		// StringValue and DoubleValue give "[StringValue,DoubleValue]", with the trailing comma
		// removed at the end.
		if (this.values.isEmpty()){
			return "[]";
		}
		StringBuilder names = new StringBuilder("[");
		for (Class<? extends DataValue> clazz : this.values){
			names.append(clazz.getSimpleName());
			names.append(",");
		}
		names.deleteCharAt(names.length() - 1);
		names.append("]");
		return names.toString();
	}
	public List<Class<? extends DataValue>> getSupportedDataValues(){
		// Returns a copy, so callers cannot change the port's own list.
		return new ArrayList<>(this.values);
	}
	public String getLabel() {
		return this.label;
	}
}
