package hashutil;

/**
 * MD5 of bytes as lowercase hex (the same as {@link hash.HashUtil}); local book ids are made
 * with it.
 */
public final class HashUtil {

    private HashUtil() {
    }

    public static String digest(byte[] data) {
        return hash.HashUtil.hash(data);
    }
}
