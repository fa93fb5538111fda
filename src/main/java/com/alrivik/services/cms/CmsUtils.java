package com.alrivik.services.cms;

import java.nio.charset.StandardCharsets;

/** Helpers and callback types for the CMS (remotely configured content) data. */
public final class CmsUtils {

    /** Answer of a CMS data request: a result code (0 for success) and the data, or null. */
    public interface CmsCallback<T> {
        void onResult(int code, T data);
    }

    /** Untyped answer of a CMS request: a result code and the result object. */
    public interface ResultCallback {
        void onResult(int code, Object result);
    }

    private CmsUtils() {
    }

    /** The UTF-8 text of the bytes; null for null. */
    public static String bytesToString(byte[] bytes) {
        return bytes == null ? null : new String(bytes, StandardCharsets.UTF_8);
    }

    /** The UTF-8 bytes of the text; null for null. */
    public static byte[] stringToBytes(String text) {
        return text == null ? null : text.getBytes(StandardCharsets.UTF_8);
    }
}
