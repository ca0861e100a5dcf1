// Stand-in for the host's class of the same name (KNIME Analytics Platform), written from this plug-in's calls.
package org.knime.core.data;

import java.net.URL;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/** Marks what a cell holds; columns are matched to ports through these interfaces. */
public interface DataValue {

    /** Supplies what the host shows for a value type, such as its icon. */
    abstract class UtilityFactory {
        public Icon getIcon() {
            return null;
        }

        /** Loads an icon that lies beside the given class; null where it is missing. */
        protected static Icon loadIcon(final Class<?> beside, final String name) {
            final URL url = beside.getResource(name);
            return url == null ? null : new ImageIcon(url);
        }
    }
}
