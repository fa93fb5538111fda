package quark.novel.util;

import android.util.Base64;

/**
 * Base64 for the novel module's encrypted values; flags are those of {@link Base64}.
 */
public final class ByteDecoder {

    private ByteDecoder() {
    }

    public static String encodeToString(byte[] input, int flags) {
        return Base64.encodeToString(input, flags);
    }

    public static byte[] decode(byte[] input, int flags) {
        return Base64.decode(input, flags);
    }
}
