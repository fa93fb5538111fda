package ioutil;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/** The charset file text is read and written in when none is given. */
public final class Charsets2 {

    public static final Charset CHARSET = StandardCharsets.UTF_8;

    private Charsets2() {
    }
}
