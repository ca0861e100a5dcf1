package com.quaderex.spark.fragmentselector;

import org.knime.core.node.NodeDialogPane;
import org.knime.core.node.NodeFactory;
import org.knime.core.node.NodeView;

/**
 * The factory to instantiate {@link SparkSelectorNodeModel}s. It also specifies the
 * dialog pane to set the node's options.
 */
public final class SparkSelectorNodeFactory extends NodeFactory<SparkSelectorNodeModel> {
	
	@Override
	public SparkSelectorNodeModel createNodeModel() {
		// Each node model gets its own ports and options instances, separate from those the dialog
		// creates.
		return new SparkSelectorNodeModel(new SparkSelectorPorts(), new SparkSelectorOptions());
	}
	
	@Override
	public int getNrNodeViews() { return 0; }
	
	@Override
	public NodeView<SparkSelectorNodeModel> createNodeView(final int viewIndex, final SparkSelectorNodeModel nodeModel) {
		return null;
	}
	
	@Override
	public boolean hasDialog() { return true; }
	
	@Override
	public NodeDialogPane createNodeDialogPane() {
		return new SparkSelectorDialog();
	}
}
