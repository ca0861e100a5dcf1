/*
 * Supplies the XedeX node: a new XedexNodeModel on each call, no node views, and a settings dialog
 * built by XedexNodeDialog.
 */
package com.quaderex.xedex;

import org.knime.core.node.NodeDialogPane;
import org.knime.core.node.NodeFactory;
import org.knime.core.node.NodeView;

public final class XedexNodeFactory extends NodeFactory<XedexNodeModel> {

	@Override
	public XedexNodeModel createNodeModel() {
		return new XedexNodeModel();
	}

	@Override
	public int getNrNodeViews() {
		return 0;
	}

	@Override
	public NodeView<XedexNodeModel> createNodeView(int viewIndex, XedexNodeModel nodeModel) {
		// Returns null because getNrNodeViews reports zero views, so no view index is valid.
		return null;
	}

	@Override
	public boolean hasDialog() {
		return true;
	}

	@Override
	public NodeDialogPane createNodeDialogPane() {
		return new XedexNodeDialog();
	}
}
