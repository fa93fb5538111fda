package com.alrivik.ui.resource;

/** String access of the camera pages; see {@link ResourceUtil}. */
public final class ResHelper {

    /** Tint of icons that have no color of their own (opaque dark grey). */
    public static final int DEFAULT_TINT = 0xFF222222;

    private ResHelper() {
    }

    public static String getString(int resId) {
        return ResourceUtil.getString(resId);
    }
}
