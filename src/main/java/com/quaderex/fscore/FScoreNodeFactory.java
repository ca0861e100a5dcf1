/*
 * Gives the framework a new FScoreNodeModel for each node and an FScoreNodeDialog for its
 * settings.
 */
package com.quaderex.fscore;

import org.knime.core.node.NodeDialogPane;
import org.knime.core.node.NodeFactory;
import org.knime.core.node.NodeView;

public final class FScoreNodeFactory extends NodeFactory<FScoreNodeModel> {


	@Override
	public FScoreNodeModel createNodeModel() {
		return new FScoreNodeModel();
	}


	@Override
	public int getNrNodeViews() {
		// The node declares zero views, so createNodeView below only returns null.
		return 0;
	}


	@Override
	public NodeView<FScoreNodeModel> createNodeView(int viewIndex, FScoreNodeModel nodeModel) {
		return null;
	}

	@Override
	public boolean hasDialog() {
		return true;
	}

	@Override
	public NodeDialogPane createNodeDialogPane() {
		return new FScoreNodeDialog();
	}

}
