package com.quaderex.forgereader;

import javax.swing.Icon;

import org.knime.core.data.DataValue;

/**
 * Interface for a data cell adapted to KNIME and used as a forge project
 *
 */
public interface ForgeProjectValue extends DataValue
{
 /**
  * Supplies the icon KNIME shows for columns holding this value type.
  */
 static final UtilityFactory UTILITY = new UtilityFactory()
 {
  @Override
  public Icon getIcon()
  {
   return loadIcon( ForgeProjectValue.class, "forge_project16x16.png");
  }
 };

 /**
  * Name used for the project column.
  */
 static final String PROJECT_KEY = "Forge Project";
}
