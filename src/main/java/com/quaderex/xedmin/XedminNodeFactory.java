/*
 * Supplies KNIME with the xedmin node by creating a new XedminNodeModel per call, offering the
 * dialog that holds its ports and advanced options, and declaring that it has no views.
 */
package com.quaderex.xedmin;

import org.knime.core.node.NodeDialogPane;
import org.knime.core.node.NodeFactory;
import org.knime.core.node.NodeView;

/**
 * This class provides the Knime work space with access to functionality within Cresset's Knime nodes.
 */
public final class XedminNodeFactory extends NodeFactory<XedminNodeModel> 
{
    @Override
    public XedminNodeModel createNodeModel() 
    {
        return new XedminNodeModel();
    }

    @Override
    public int getNrNodeViews() 
    {
        return 0;
    }

    @Override
    public NodeView<XedminNodeModel> createNodeView(final int viewIndex, final XedminNodeModel nodeModel) 
    {
        // Returning null is consistent with getNrNodeViews reporting zero views, so no valid view
        // index reaches this method.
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
        return new XedminNodeDialog();
    }
}
