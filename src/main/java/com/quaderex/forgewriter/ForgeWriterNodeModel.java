/*
 * Runs the writer node, which takes a project table on its one input and writes it to a file.
 * configure checks that the input column type is compatible with ForgeProjectValue and that the
 * target path is set and may be written, and execute repeats the overwrite check before handing
 * the table and file to Util. Settings travel through one list of settings models filled in the
 * constructor, which saving, validating and loading walk in the same order.
 */
package com.quaderex.forgewriter;

import com.quaderex.AbstractOption;
import com.quaderex.Port;
import com.quaderex.Util;
import com.quaderex.forgereader.ForgeProjectValue;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.knime.core.data.DataTableSpec;
import org.knime.core.node.BufferedDataTable;
import org.knime.core.node.CanceledExecutionException;
import org.knime.core.node.ExecutionContext;
import org.knime.core.node.ExecutionMonitor;
import org.knime.core.node.InvalidSettingsException;
import org.knime.core.node.NodeModel;
import org.knime.core.node.NodeSettingsRO;
import org.knime.core.node.NodeSettingsWO;
import org.knime.core.node.defaultnodesettings.SettingsModel;

final class ForgeWriterNodeModel extends NodeModel
{
 private final ForgeWriterOptions opts;
 private final ForgeWriterPorts ports;
 /**
  * Holds the input port's model followed by the models of all registered options, in the order
  * they are saved, validated and loaded.
  */
 private final List<SettingsModel> members = new ArrayList<>();

 ForgeWriterNodeModel( ForgeWriterPorts ports, ForgeWriterOptions opts )
 {
  super(ports.inputTypes(), ports.outputTypes());  
  this.opts = opts;
  this.ports = ports;

  for (final Port port : ports.inputs())
   members.add(port.model);  
  for (final AbstractOption<?> option : opts.all())
   members.add(option.model);  
 }

 protected DataTableSpec[] configure( final DataTableSpec[] inSpecs ) throws InvalidSettingsException
 {
  final DataTableSpec[] outTables = new DataTableSpec[ports.outputTypes().length];

  // check input
  {
   // Only index 0 is checked, since the ports declare a single input.
   if (!inSpecs[0].containsCompatibleType(ForgeProjectValue.class))
    throw new InvalidSettingsException("Input must be a Forge project");
  }  

  // check arguments
  {
   {
    // Trimmed, so " out.fqj " becomes "out.fqj" and an all-blank path counts as empty.
    final String filePath = opts.forgeProject.model.getStringValue().trim();
    if (filePath.length() == 0) throw new InvalidSettingsException("No output file selected");

    final File file = new File(filePath);
    // An existing file passes only if overwriting is enabled and the file is writable; a path to a
    // file that does not yet exist passes both checks.
    if (file.exists() && !opts.overwriteFile.model.getBooleanValue())
     throw new InvalidSettingsException("File exists and can't be overwritten, check dialog settings");
    if (file.exists() && !file.canWrite())
     throw new InvalidSettingsException("File exists and can't be overwritten, check the file permissions");
   }
  }
  
  return outTables;
 }

 protected BufferedDataTable[] execute( final BufferedDataTable[] inData, final ExecutionContext exec ) throws Exception
 {
  if (inData != null && inData.length != 0 && inData[0] != null)
  {
  // The same trimmed path that configure checked, as the user gave it.
  final File file = new File(opts.forgeProject.model.getStringValue().trim());
   // Checked again because the file may have been created after configure ran.
   if (file.exists() && !opts.overwriteFile.model.getBooleanValue())
    throw new InvalidSettingsException("File exists and can't be overwritten, check dialog settings");
   Util.writeForgeProject(inData[0],file);
  }
  else throw new CanceledExecutionException( "Input table is missing");

  // No output ports, so an empty result array.
  return new BufferedDataTable[0];
 }

 protected void loadInternals( final File nodeInternDir, final ExecutionMonitor exec ) throws IOException, CanceledExecutionException
 {  
 }

 protected void saveInternals( final File nodeInternDir, final ExecutionMonitor exec ) throws IOException, CanceledExecutionException
 {
 }

 protected void saveSettingsTo( final NodeSettingsWO settings )
 {
  for (final SettingsModel member : members)
   member.saveSettingsTo(settings);
 }

 protected void validateSettings( final NodeSettingsRO settings ) throws InvalidSettingsException
 {
  for (final SettingsModel member : members)
   member.validateSettings(settings);   
 }

 protected void loadValidatedSettingsFrom( final NodeSettingsRO settings ) throws InvalidSettingsException
 {
  for (final SettingsModel member : members)
   member.loadSettingsFrom(settings);   
 }

 protected void reset()
 {
 }
}
