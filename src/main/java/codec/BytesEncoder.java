/*
 * Makes FileNameEncoder's hex text of MD5 digests.
 */
package codec;

/** Lower-case hex text of bytes, two digits a byte. */
public final class BytesEncoder {

    private static final char[] HEX = "0123456789abcdef".toCharArray();

    private BytesEncoder() {
    }

    public static String encode(byte[] data) {
        if (data == null) {
            return "";
        }
        char[] out = new char[data.length * 2];
        for (int i = 0; i < data.length; i++) {
            // The mask drops the sign bits that the shift keeps, so byte -1 maps to "ff" instead
            // of a negative index.
            out[i * 2] = HEX[(data[i] >> 4) & 0xf];
            out[i * 2 + 1] = HEX[data[i] & 0xf];
        }
        return new String(out);
    }
}
