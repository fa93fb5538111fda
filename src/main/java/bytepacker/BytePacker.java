package bytepacker;

import java.util.Arrays;

/**
 * Takes the payload out of a received buffer: its first length bytes (the buffer a body was read
 * into may be longer than the body).
 */
public final class BytePacker {
    private BytePacker() {
    }

    /** The first length bytes of data; null for no data or a length of 0 or less. */
    public static byte[] unpack(byte[] data, int length) {
        if (data == null || length <= 0) {
            return null;
        }
        if (length >= data.length) {
            return data;
        }
        return Arrays.copyOf(data, length);
    }
}
