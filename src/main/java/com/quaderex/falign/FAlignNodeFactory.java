/*
 * Registers the alignment node with KNIME by creating a new FAlignNodeModel and FAlignNodeDialog
 * on request. It declares zero views, so under the factory contract createNodeView is not expected
 * to be reached and returns null.
 */
package com.quaderex.falign;

import org.knime.core.node.NodeDialogPane;
import org.knime.core.node.NodeFactory;
import org.knime.core.node.NodeView;

public final class FAlignNodeFactory extends NodeFactory<FAlignNodeModel> {
    @Override
    public FAlignNodeModel createNodeModel() {
        return new FAlignNodeModel();
    }

    @Override
    public int getNrNodeViews() {
        return 0;
    }

    @Override
    public NodeView<FAlignNodeModel> createNodeView(final int pViewIndex, final FAlignNodeModel pNodeModel) {
        return null;
    }

    @Override
    public boolean hasDialog() {
        return true;
    }

    @Override
    public NodeDialogPane createNodeDialogPane() {
        return new FAlignNodeDialog();
    }
}
