// Stand-in for the host's class of the same name (KNIME Analytics Platform), written from this plug-in's calls.
package org.knime.core.node.port;

public final class PortType {
    private final Class<? extends PortObject> objectClass;
    private final boolean optional;

    public PortType(final Class<? extends PortObject> objectClass) {
        this(objectClass, false);
    }

    public PortType(final Class<? extends PortObject> objectClass, final boolean optional) {
        this.objectClass = objectClass;
        this.optional = optional;
    }

    public Class<? extends PortObject> getPortObjectClass() {
        return objectClass;
    }

    public boolean isOptional() {
        return optional;
    }
}
