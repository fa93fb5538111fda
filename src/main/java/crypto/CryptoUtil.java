package crypto;

import java.nio.charset.StandardCharsets;

import hash.HashUtil;

/**
 * Text digests for request tokens, cache keys, storage folder names and preference keys: the MD5 of
 * the UTF-8 text in lowercase hex (32 characters). Null text gives the digest of "".
 */
public final class CryptoUtil {

    private CryptoUtil() {
    }

    /** The MD5 of the text in lowercase hex. */
    public static String md5Hex(String text) {
        return HashUtil.hash((text == null ? "" : text).getBytes(StandardCharsets.UTF_8));
    }

    /** Same as {@link #md5Hex}. */
    public static String getMD5(String text) {
        return md5Hex(text);
    }

    /** Same as {@link #md5Hex}: the key a text is stored under. */
    public static String hash(String text) {
        return md5Hex(text);
    }

    /** Same as {@link #md5Hex}: the signature of a request's sign string. */
    public static String digest(String text) {
        return md5Hex(text);
    }

    /** Same as {@link #md5Hex}: the token or path name a text stands under. */
    public static String encode(String text) {
        return md5Hex(text);
    }

    /** Same as {@link #md5Hex}: the one-way name of an account, e.g. its folder. */
    public static String encrypt(String text) {
        return md5Hex(text);
    }
}
