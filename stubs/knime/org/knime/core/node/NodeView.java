// Stand-in for the host's class of the same name (KNIME Analytics Platform), written from this plug-in's calls.
package org.knime.core.node;

/** A view of a node's model; the plug-in's nodes have none. */
public abstract class NodeView<T extends NodeModel> {
}
