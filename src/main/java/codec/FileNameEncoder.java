package codec;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** File names made from uris or other text: the MD5 of the text, in lower-case hex. */
public final class FileNameEncoder {

    private FileNameEncoder() {
    }

    public static String encode(String text) {
        return getMD5(text);
    }

    /** The MD5 of the text's UTF-8 bytes in lower-case hex; "" for null. */
    public static String getMD5(String text) {
        if (text == null) {
            return "";
        }
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            return BytesEncoder.encode(md.digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            return Integer.toHexString(text.hashCode());
        }
    }
    public static String md5(String text) {
        return getMD5(text);
    }
}
