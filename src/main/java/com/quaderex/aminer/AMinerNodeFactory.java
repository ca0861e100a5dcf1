/*
 * Supplies a new node model and dialog on each request and declares no views, which is why
 * createNodeView returns null for every index.
 */
package com.quaderex.aminer;

import org.knime.core.node.NodeDialogPane;
import org.knime.core.node.NodeFactory;
import org.knime.core.node.NodeView;

public final class AMinerNodeFactory extends NodeFactory<AMinerNodeModel> {
  @Override
  public AMinerNodeModel createNodeModel() {
    return new AMinerNodeModel();
  }

  @Override
  public int getNrNodeViews() {
    return 0;
  }

  @Override
  public NodeView<AMinerNodeModel> createNodeView(final int viewIndex, final AMinerNodeModel nodeModel) {
      return null;
  }

  @Override
  public boolean hasDialog() {
    return true;
  }

  @Override
  public NodeDialogPane createNodeDialogPane() {
    return new AMinerDialog();
  }
}
