/*
 * Computes MD5 digests and renders them as hex text. stringMd5 hashes the UTF-8 bytes of a string,
 * and fileMd5 streams a file through the digest. Both hand the 16-byte result to bytesToHex, which
 * maps each byte to two characters from one of the two digit tables. md5 and getMd5 only forward
 * to stringMd5, and every failure returns "" instead of throwing.
 */
package com.norveza.platform.framework.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** MD5 digests of strings and files, as hex text. */
public final class Md5Utils {

    private static final char[] HEX_LOWER = "0123456789abcdef".toCharArray();
    private static final char[] HEX_UPPER = "0123456789ABCDEF".toCharArray();

    private Md5Utils() {
    }

    /** The bytes as hex, two digits each, joined by separator. */
    public static String bytesToHex(byte[] bytes, String separator, boolean upperCase) {
        if (bytes == null) {
            return "";
        }
        char[] digits = upperCase ? HEX_UPPER : HEX_LOWER;
        String sep = separator == null ? "" : separator;
        // The capacity counts one separator per byte, so it is one longer than needed: 16 bytes
        // joined by ":" need 47 characters and 48 are reserved.
        StringBuilder sb = new StringBuilder(bytes.length * (2 + sep.length()));
        for (int i = 0; i < bytes.length; i++) {
            if (i > 0) {
                sb.append(sep);
            }
            // The mask turns a signed byte into 0..255, so both table indexes stay within 0..15;
            // for example, byte -85 becomes 171, giving 'a' from 10 and 'b' from 11.
            int b = bytes[i] & 0xFF;
            sb.append(digits[b >>> 4]).append(digits[b & 0x0F]);
        }
        return sb.toString();
    }

    /** The MD5 of the UTF-8 bytes of text as 32 hex digits; "" for null text. */
    public static String stringMd5(String text, boolean upperCase) {
        if (text == null) {
            return "";
        }
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // An MD5 digest is always 16 bytes, so with an empty separator the result is 32 hex
            // digits.
            return bytesToHex(digest.digest(text.getBytes(StandardCharsets.UTF_8)), "", upperCase);
        } catch (NoSuchAlgorithmException e) {
            return "";
        }
    }

    public static String md5(String text, boolean upperCase) {
        return stringMd5(text, upperCase);
    }

    public static String getMd5(String text, boolean upperCase) {
        return stringMd5(text, upperCase);
    }

    /** The MD5 of the file's content in lower-case hex; "" when it can't be read. */
    public static String fileMd5(File file) {
        if (file == null || !file.isFile()) {
            return "";
        }
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int n;
            // Reading in 8 KB chunks keeps memory flat for large files, and try-with-resources
            // closes the stream on every path.
            while ((n = in.read(buffer)) != -1) {
                digest.update(buffer, 0, n);
            }
            return bytesToHex(digest.digest(), "", false);
        } catch (IOException | NoSuchAlgorithmException e) {
            return "";
        }
    }
}
