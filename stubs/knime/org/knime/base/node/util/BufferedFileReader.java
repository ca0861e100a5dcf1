// Stand-in for the host's class of the same name (KNIME Analytics Platform), written from this plug-in's calls.
package org.knime.base.node.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** Reads the text behind a URL line by line. */
public final class BufferedFileReader extends BufferedReader {

    private BufferedFileReader(final Reader in) {
        super(in);
    }

    /** Opens the URL's stream, read as UTF-8 text; the caller closes the reader. */
    public static BufferedFileReader createNewReader(final URL url) throws IOException {
        if (url == null) {
            throw new NullPointerException("A reader needs a URL");
        }
        return new BufferedFileReader(new InputStreamReader(url.openStream(), StandardCharsets.UTF_8));
    }
}
