package com.quaderex.spark.fragmentselector;

import javax.swing.Icon;

import org.knime.core.data.DataValue;

/**
 * The {@link DataValue} for Spark Selector states. This is the chosen fragment of the molecule that should be 
 * replaced.
 */
public interface SparkSelectorValue extends DataValue {

    /**
     * Utility factory providing the icon for this value.
     */
    public static final UtilityFactory UTILITY = new UtilityFactory() {
        public Icon getIcon() {
            return loadIcon(SparkSelectorValue.class, "sparkSelector16x16.png");
        }
    };
    
	/**
	 * The key for the user's selection.
	 */
	public final static String SELECTION_KEY = "Bonds to break";
}
