package hashing;

/**
 * MD5 of bytes as lowercase hex (the same as {@link hash.HashUtil}); the book sync makes its
 * bookmark ids with it.
 */
public final class HashUtil {

    private HashUtil() {
    }

    public static String hash(byte[] data) {
        return hash.HashUtil.hash(data);
    }
}
