package hash;

import java.nio.charset.StandardCharsets;

/**
 * MD5 of text as lowercase hex, for ids that must not be sent in the clear.
 */
public final class HashHelper {

    private HashHelper() {
    }

    /** The MD5 of the text's UTF-8 bytes in lowercase hex; null gives null. */
    public static String md5(String text) {
        if (text == null) {
            return null;
        }
        return HashUtil.hash(text.getBytes(StandardCharsets.UTF_8));
    }
}
