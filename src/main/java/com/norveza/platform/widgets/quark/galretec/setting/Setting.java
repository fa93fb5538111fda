package com.norveza.platform.widgets.quark.galretec.setting;

import com.norveza.platform.community.quark.utils.GlideImageLoader;

/**
 * The photo picker's settings for the pick that is about to start. The caller writes them right
 * before starting the picker; the picker's screens and adapters read them.
 */
public final class Setting {

    /** Loads thumbnails and previews. */
    public static GlideImageLoader imageLoader;

    /** Fewest and most items the user may pick. */
    public static int minCount = 1;
    public static int maxCount = 1;

    /** Items picked so far in the running pick. */
    public static int count = 0;

    public static boolean showGif = false;
    public static boolean showVideo = false;

    /** Whether the "original image" option is offered. */
    public static boolean showOriginal = false;

    /** Whether a photo may be taken with the camera, and the FileProvider authority it uses. */
    public static boolean cameraEnabled = false;
    public static String fileProviderAuthority;

    private Setting() {
    }
}
