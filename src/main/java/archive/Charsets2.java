/*
 * Provides a shared ISO-8859-1 Charset constant, resolved once in the static initializer when the
 * class is first used.
 */
package archive;

import java.nio.charset.Charset;

public class Charsets2 {
    public static final Charset LATIN1_CHARSET;

    static {
        Charset.forName("UTF-8");
        Charset.forName("GBK");
        LATIN1_CHARSET = Charset.forName("ISO8859-1");
    }
}
