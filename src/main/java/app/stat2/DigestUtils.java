/*
 * Hashes a string with SHA-256 and returns the 32-byte digest as 64 lowercase hex characters, or
 * null if the algorithm is unavailable.
 */
package app.stat2;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DigestUtils {
    public static final char[] HEX_DIGITS = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};

    public static String sha256Hex(String input) {
        // getBytes() uses the platform default charset, so the hash depends on that charset for
        // non-ASCII text.
        byte[] data = input.getBytes();
        if (data == null) {
            return null;
        }
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
            messageDigest.reset();
            messageDigest.update(data);
            byte[] byteArray = messageDigest.digest();
            StringBuilder hexBuilder = new StringBuilder();
            for (byte byteItem : byteArray) {
                // Each byte yields two digits, high nibble first. For 0x3F, (0x3F & 240) >> 4 = 3
                // and 0x3F & 15 = 15, giving "3F", which is lowercased to "3f" at the end.
                hexBuilder.append(HEX_DIGITS[(byteItem & 240) >> 4]);
                hexBuilder.append(HEX_DIGITS[byteItem & 15]);
                hexBuilder.append("");
            }
            return hexBuilder.toString().toLowerCase();
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }
}
