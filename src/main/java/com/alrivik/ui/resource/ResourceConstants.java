package com.alrivik.ui.resource;

/** Display values of the resource layer; see {@link ResourceUtil}. */
public final class ResourceConstants {

    /** Display density, rounded to a whole factor. */
    public static final int sDensity = ResourceUtil.sDensity;

    private ResourceConstants() {
    }
}
