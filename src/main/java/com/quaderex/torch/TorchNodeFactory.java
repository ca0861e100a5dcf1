/*
 * Supplies the Torch node: a new TorchNodeModel on each call, no node views, and a settings dialog
 * built by TorchNodeDialog.
 */
package com.quaderex.torch;

import org.knime.core.node.NodeDialogPane;
import org.knime.core.node.NodeFactory;
import org.knime.core.node.NodeView;

public final class TorchNodeFactory extends NodeFactory<TorchNodeModel> {

	@Override
	public TorchNodeModel createNodeModel() {
		return new TorchNodeModel();
	}

	@Override
	public int getNrNodeViews() {
		return 0;
	}

	@Override
	public NodeView<TorchNodeModel> createNodeView(int viewIndex, TorchNodeModel nodeModel) {
		// Returns null because getNrNodeViews reports zero views, so no view index is valid.
		return null;
	}

	@Override
	public boolean hasDialog() {
		return true;
	}

	@Override
	public NodeDialogPane createNodeDialogPane() {
		return new TorchNodeDialog();
	}
}
