/*
 * Builds the writer's settings dialog with one Basic tab showing its ports, the output file
 * chooser and the overwrite checkbox.
 */
package com.quaderex.forgewriter;

import com.quaderex.NodeDialog;

final class ForgeWriterDialog extends NodeDialog 
{
 ForgeWriterDialog()
 {
  final ForgeWriterPorts ports = new ForgeWriterPorts();
  final ForgeWriterOptions opt = new ForgeWriterOptions();

  setDefaultTabTitle( "Basic" );
  addPorts( ports );
  addOption( opt.forgeProject);
  addOption( opt.overwriteFile );  
 }
}
