package com.norveza.platform.framework.util;

import android.util.Base64;

/**
 * Base64 decoding of server payloads; flags are those of android.util.Base64 (0 = DEFAULT).
 * Input that is not valid Base64 throws IllegalArgumentException.
 */
public final class Base64Utils {

    private Base64Utils() {
    }

    public static byte[] decode(byte[] input, int flags) {
        return Base64.decode(input, flags);
    }

    public static byte[] decode(String input, int flags) {
        return Base64.decode(input, flags);
    }
}
