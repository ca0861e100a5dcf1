/*
 * Runs the reader node: configure checks that a project file is set and exists and declares the
 * single project output spec, then execute builds the output table from that file through Util.
 * Settings flow through one list of settings models, filled in the constructor from the input
 * ports and all registered options, and saving, validating and loading each walk that list in the
 * same order. Loading and saving of internals and reset have no work to do.
 */
package com.quaderex.forgereader;

import com.quaderex.AbstractOption;
import com.quaderex.Port;
import com.quaderex.Util;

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

/**
 * This is the model implementation of the Forge reader.
 * Reads a Forge project.
 *
 */
final class ForgeReaderNodeModel extends NodeModel
{
 private final ForgeReaderOptions opts;
 private final ForgeReaderPorts ports;
 /**
  * Settings models of every input port and option; the reader has no input ports, so only option
  * models end up here.
  */
 private final List<SettingsModel> members = new ArrayList<>();

 /**
  * Constructor for the node model.
  */
 ForgeReaderNodeModel( ForgeReaderPorts ports, ForgeReaderOptions opts )
 {
  // no inputs and one output
  super(ports.inputTypes(), ports.outputTypes());
  this.opts = opts;
  this.ports = ports;
  
  // all the arguments
  for (final Port port : ports.inputs())
   members.add(port.model);
  for (final AbstractOption<?> option : opts.all())
   members.add(option.model);  
 }

 protected DataTableSpec[] configure( DataTableSpec[] inSpecs ) throws InvalidSettingsException
 {
  final String path = opts.forgeProject.model.getStringValue();
  // A null, empty or blank path such as "  " is rejected before the file check.
  if (path==null || path.trim().length() == 0) 
   throw new InvalidSettingsException( "No Forge Project file specified" );

  File f = new File(path);
  if (!f.exists())
  {
   throw new InvalidSettingsException( "Cannot find the file \"" + f.getAbsolutePath() + "\"" );
  }
  
  // Sized from the output ports, which hold one entry, so index 0 is the project spec.
  DataTableSpec[] outTables = new DataTableSpec[ports.outputs().length]; 
  outTables[0] = Util.createForgeProjectSpec();
  return outTables;
 }

 protected BufferedDataTable[] execute( final BufferedDataTable[] inData, final ExecutionContext exec ) throws Exception
 {
 BufferedDataTable[] outputTables = new BufferedDataTable[ports.outputs().length];
 // Uses the path stored in the options model, the same one configure checked.
 outputTables[0] = Util.createForgeProjectTable(exec, new File( opts.forgeProject.model.getStringValue()));

  return outputTables;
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
