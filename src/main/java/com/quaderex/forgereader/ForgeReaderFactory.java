/*
 * Creates the reader node's model and dialog, each with its own fresh ports and options objects;
 * the node offers no views, so the view count is zero and createNodeView returns null.
 */
package com.quaderex.forgereader;

import org.knime.core.node.NodeDialogPane;
import org.knime.core.node.NodeFactory;
import org.knime.core.node.NodeView;

public final class ForgeReaderFactory extends NodeFactory<ForgeReaderNodeModel>
{
 @Override
 public ForgeReaderNodeModel createNodeModel()
 {
  return new ForgeReaderNodeModel(new ForgeReaderPorts(), new ForgeReaderOptions());
 }

 @Override
 public int getNrNodeViews()
 {
  return 0;
 }

 @Override
 public NodeView<ForgeReaderNodeModel> createNodeView( final int viewIndex, final ForgeReaderNodeModel nodeModel)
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
  return new ForgeReaderDialog();
 }
}
