/*
 * Creates the writer node's model and dialog, each with its own fresh ports and options objects;
 * the node has no views, so the view count is zero and createNodeView returns null.
 */
package com.quaderex.forgewriter;

import org.knime.core.node.NodeDialogPane;
import org.knime.core.node.NodeFactory;
import org.knime.core.node.NodeView;

public final class ForgeWriterFactory extends NodeFactory<ForgeWriterNodeModel>
{
 @Override
 public ForgeWriterNodeModel createNodeModel()
 {
  return new ForgeWriterNodeModel(new ForgeWriterPorts(), new ForgeWriterOptions());
 }

 @Override
 public int getNrNodeViews()
 {
  return 0;
 }

 @Override
 public NodeView<ForgeWriterNodeModel> createNodeView( final int viewIndex, final ForgeWriterNodeModel nodeModel)
 {
  return null;
 }

 @Override
 public boolean hasDialog()
 {
  return true;
 }

 @Override
 public NodeDialogPane createNodeDialogPane()
 {
  return new ForgeWriterDialog();
 }
}
