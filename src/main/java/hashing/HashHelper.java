package hashing;

/**
 * MD5 of text as lowercase hex; the downloads make their cache keys with it.
 */
public final class HashHelper {

    private HashHelper() {
    }

    /** The MD5 of the text's UTF-8 bytes in lowercase hex; null gives null. */
    public static String hash(String text) {
        return hash.HashHelper.md5(text);
    }
}
