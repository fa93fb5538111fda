package cameraassets;

import fv2.KeyValueStore;

/**
 * Whether the camera assets home page is opened for the first time. The flag is kept locally and
 * is set once the page was opened.
 */
public final class AddSubtitleCallback {

    private static final String KEY_USED = "camera_assets_home_page_used";

    private AddSubtitleCallback() {
    }

    /** Whether the page of the url opens for the first time: it was never marked used. */
    public static boolean isFirstUse(String url) {
        return !KeyValueStore.getBoolean(KEY_USED, false);
    }

    public static void markUsed() {
        KeyValueStore.putBoolean(KEY_USED, true);
    }
}
