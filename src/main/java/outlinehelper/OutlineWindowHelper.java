package outlinehelper;

import com.alrivik.model.SettingFlags;

/**
 * Counts the openings of the translation outline window; the guide shows on the first one.
 */
public final class OutlineWindowHelper {
    private static final String KEY_OPEN_COUNT = "trans_outline_window_open_count";

    private OutlineWindowHelper() {
    }

    public static void onOpenWindow() {
        SettingFlags.setInt(KEY_OPEN_COUNT, getOpenCount() + 1);
    }

    public static int getOpenCount() {
        return SettingFlags.getInt(KEY_OPEN_COUNT, 0);
    }

    /** True while the window is open for the first time. */
    public static boolean isFirstOpen() {
        return getOpenCount() <= 1;
    }
}
