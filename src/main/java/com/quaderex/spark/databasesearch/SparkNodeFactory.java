/*
 * Supplies the framework with a new SparkNodeModel for each node and a SparkNodeDialog for its
 * settings, and declares no views.
 */
package com.quaderex.spark.databasesearch;

import org.knime.core.node.NodeDialogPane;
import org.knime.core.node.NodeFactory;
import org.knime.core.node.NodeView;

/**
 * <code>NodeFactory</code> for the Spark database search node.
 */
public final class SparkNodeFactory extends NodeFactory<SparkNodeModel> {

	
	@Override
	public SparkNodeModel createNodeModel() {
		return new SparkNodeModel();
	}

	
	@Override
	public int getNrNodeViews() {
		return 0;
	}

	@Override
	public NodeView<SparkNodeModel> createNodeView(int viewIndex, SparkNodeModel nodeModel) {
		// With zero views declared, no view index is valid, so nothing is built.
		return null;
	}

	@Override
	public boolean hasDialog() {
		return true;
	}

	@Override
	public NodeDialogPane createNodeDialogPane() {
		// Each call builds a fresh dialog with its own ports and options.
		return new SparkNodeDialog();
	}

}
