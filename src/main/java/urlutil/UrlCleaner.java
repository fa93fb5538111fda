package urlutil;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Turns a url or a file name into a key that is safe as a file name: every character other than
 * letters, digits, '.', '-' and '_' becomes '_'. A key longer than {@value #MAX_LENGTH} characters
 * is replaced by the MD5 hex of the text, so that keys stay short and distinct.
 */
public final class UrlCleaner {

    private static final int MAX_LENGTH = 128;

    private UrlCleaner() {
    }

    /** The cleaned key; "" for null. */
    public static String clean(String text) {
        if (text == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            boolean safe = (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
                    || c == '.' || c == '-' || c == '_';
            sb.append(safe ? c : '_');
        }
        if (sb.length() > MAX_LENGTH) {
            return md5Hex(text);
        }
        return sb.toString();
    }

    public static String toKey(String text) {
        return clean(text);
    }

    private static String md5Hex(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                hex.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            return Integer.toHexString(text.hashCode());
        }
    }
}
