package hash;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 of bytes as lowercase hex; the novel code makes local book ids with it.
 */
public final class HashUtil {

    private HashUtil() {
    }

    /** The MD5 of data in lowercase hex; null gives null. */
    public static String hash(byte[] data) {
        if (data == null) {
            return null;
        }
        try {
            return Md5Utils.toHex(MessageDigest.getInstance("MD5").digest(data));
        } catch (NoSuchAlgorithmException e) {
            // Every Android runtime has MD5.
            throw new IllegalStateException(e);
        }
    }
}
