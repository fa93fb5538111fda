package com.norveza.platform.framework.util;

import java.nio.charset.StandardCharsets;

/** Text to bytes as UTF-8; null gives an empty array. */
public final class StringCodec {

    private StringCodec() {
    }

    public static byte[] toBytes(String text) {
        if (text == null) {
            return new byte[0];
        }
        return text.getBytes(StandardCharsets.UTF_8);
    }
}
