package codec;

import android.util.Base64;

/** Base64 text of bytes, without line breaks. */
public final class HashUtil {

    private HashUtil() {
    }

    public static String encode(byte[] data) {
        if (data == null) {
            return "";
        }
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
