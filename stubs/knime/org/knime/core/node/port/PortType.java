// Stand-in for the host's class of the same name (KNIME Analytics Platform), written from this plug-in's calls.
package org.knime.core.node.port;

public final class PortType {
    private final boolean optional;

    public PortType(final Class<? extends PortObject> objectClass) {
        this(objectClass, false);
    }

    public PortType(final Class<? extends PortObject> objectClass, final boolean optional) {
        // This stub drops objectClass, unlike KNIME's PortType, which keeps it.
        this.optional = optional;
    }

    public boolean isOptional() {
        return optional;
    }
}
