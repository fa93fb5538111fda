package digest;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** Hashes of data. */
public final class HashUtil {

    private HashUtil() {
    }

    /** The MD5 of the bytes, as lowercase hex; null for null. */
    public static String hash(byte[] data) {
        if (data == null) {
            return null;
        }
        try {
            return hash.Md5Utils.toHex(MessageDigest.getInstance("MD5").digest(data));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException("MD5 is not available", e);
        }
    }
}
