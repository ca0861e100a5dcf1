/*
 * Registers the node by supplying a new FBuildNodeModel and FBuildDialog, declaring a dialog and
 * no views.
 */
package com.quaderex.fbuild;

import org.knime.core.node.NodeDialogPane;
import org.knime.core.node.NodeFactory;
import org.knime.core.node.NodeView;

public final class FBuildNodeFactory extends NodeFactory<FBuildNodeModel> {

	@Override
	public FBuildNodeModel createNodeModel() {
		return new FBuildNodeModel();
	}

	@Override
	public int getNrNodeViews() {
		return 0;
	}

	@Override
	public NodeView<FBuildNodeModel> createNodeView(int viewIndex, FBuildNodeModel nodeModel) {
		// With a view count of zero no view index is ever valid, so no view is built.
		return null;
	}

	@Override
	public boolean hasDialog() {
		return true;
	}

	@Override
	public NodeDialogPane createNodeDialogPane() {
		return new FBuildDialog();
	}

}
