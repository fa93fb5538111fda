package codec;

import android.util.Base64;

/** Base64 text of bytes, with android.util.Base64 flags (2 is NO_WRAP). */
public final class EncodeUtils {

    private EncodeUtils() {
    }

    public static String encode(byte[] data, int flags) {
        if (data == null) {
            return "";
        }
        return Base64.encodeToString(data, flags);
    }
}
