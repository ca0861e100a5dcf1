// Stand-in for the host's class of the same name (KNIME Analytics Platform), written from this plug-in's calls.
package org.knime.core.node;

/** Creates a node's model, views and dialog; the host finds factories through plugin.xml. */
public abstract class NodeFactory<T extends NodeModel> {
    public abstract T createNodeModel();

    public abstract int getNrNodeViews();

    public abstract NodeView<T> createNodeView(int viewIndex, T nodeModel);

    public abstract boolean hasDialog();

    public abstract NodeDialogPane createNodeDialogPane();
}
