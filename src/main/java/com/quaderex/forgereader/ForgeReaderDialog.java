/*
 * Builds the reader's settings dialog with one Basic tab showing its ports and the project file
 * chooser.
 */
package com.quaderex.forgereader;

import com.quaderex.NodeDialog;

final class ForgeReaderDialog extends NodeDialog
{
 protected ForgeReaderDialog()
 {
  final ForgeReaderPorts ports = new ForgeReaderPorts();
  final ForgeReaderOptions opt = new ForgeReaderOptions();

  setDefaultTabTitle( "Basic" );
  addPorts( ports );
  addOption( opt.forgeProject );
 }
}
