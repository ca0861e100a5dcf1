/*
 * Wraps a Forge project's raw bytes as a KNIME data cell and supplies the serializer that stores
 * it as a length-prefixed byte block. Equality and hashing both work on the byte contents, so two
 * cells holding identical bytes compare equal.
 */
package com.quaderex.forgereader;

import java.io.IOException;
import java.util.Arrays;

import org.knime.core.data.DataCell;
import org.knime.core.data.DataCellDataInput;
import org.knime.core.data.DataCellDataOutput;
import org.knime.core.data.DataCellSerializer;
import org.knime.core.data.DataType;

/**
 * Data cell holding a Forge project as raw bytes.
 * 
 */
public final class ForgeProjectCell extends DataCell implements ForgeProjectValue
{
 private static final long serialVersionUID = 7638033646155800998L;

 /** Type for the Forge project data cell. */
 public static final DataType TYPE = DataType.getType( ForgeProjectCell.class );

 public static DataCellSerializer<ForgeProjectCell> getCellSerializer()
 {
  return new DataCellSerializer<ForgeProjectCell>()
  {
   @Override
   public void serialize( ForgeProjectCell cell, DataCellDataOutput output ) throws IOException
   {
    output.writeInt( cell.forgeProject.length );
    output.write( cell.forgeProject );
   }

   @Override
   public ForgeProjectCell deserialize( DataCellDataInput input ) throws IOException
   {
    // Reads the length prefix, then fills exactly that many bytes; a 3-byte project is stored as
    // the int 3 followed by its 3 bytes.
    byte [] forgeProject = new byte[input.readInt()]; input.readFully(forgeProject);
    return new ForgeProjectCell( forgeProject );
   }
  };
 }

 private final byte [] forgeProject;

 public ForgeProjectCell( byte [] forgeProject )
 {
  // Rejecting null here lets serialize, equality and hashing use the array without checks.
  if (null == forgeProject)
   throw new NullPointerException();

  this.forgeProject = forgeProject;
 }

 public byte [] getForgeProject()
 {
  return forgeProject;
 }

@Override
protected boolean equalsDataCell( DataCell dc )
{
	if (dc instanceof ForgeProjectCell )
		return Arrays.equals(forgeProject,((ForgeProjectCell)dc).forgeProject);
  
	return false;
}

 @Override
 public String toString()
 {
  return "Forge Project";
 }

@Override
 public int hashCode()
 {
	return Arrays.hashCode(forgeProject);
 }
}
