// Stand-in for the host's class of the same name (KNIME Analytics Platform), written from this plug-in's calls.
package org.knime.core.node.port;

/** What a port carries after execution. */
public interface PortObject {
    PortObjectSpec getSpec();
}
