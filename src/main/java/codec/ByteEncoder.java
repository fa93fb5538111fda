package codec;

import android.util.Base64;

/** Base64 bytes of a signature or other binary data, without line breaks. */
public final class ByteEncoder {

    private ByteEncoder() {
    }

    public static byte[] encode(byte[] data) {
        if (data == null) {
            return new byte[0];
        }
        return Base64.encode(data, Base64.NO_WRAP);
    }
}
