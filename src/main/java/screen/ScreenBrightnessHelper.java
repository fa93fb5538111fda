package screen;

import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;

import java.util.HashSet;
import java.util.Set;

import appcontext.AppContextHolder;

/**
 * The screen of the current activity for the cloud drive pages: dims it (e.g. during a long
 * backup) and restores it, and keeps it on while any caller (by tag) asks for that. Calls come on
 * the main thread; without a current activity nothing changes and false is answered.
 */
public final class ScreenBrightnessHelper {

    /** The window brightness while dimmed (0..1). */
    private static final float DIM_BRIGHTNESS = 0.1f;

    private static boolean dimmed;
    private static float savedBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
    private static final Set<String> keepOnTags = new HashSet<>();

    private ScreenBrightnessHelper() {
    }

    private static Window window() {
        Activity activity = AppContextHolder.getCurrentActivity();
        return activity != null ? activity.getWindow() : null;
    }

    /** Dims the screen; the brightness before the first dim is kept for restore. */
    public static boolean dim() {
        Window window = window();
        if (window == null) {
            return false;
        }
        WindowManager.LayoutParams params = window.getAttributes();
        if (!dimmed) {
            savedBrightness = params.screenBrightness;
            dimmed = true;
        }
        params.screenBrightness = DIM_BRIGHTNESS;
        window.setAttributes(params);
        return true;
    }

    /** Puts back the brightness from before dim(); false when the screen was not dimmed. */
    public static boolean restore() {
        if (!dimmed) {
            return false;
        }
        Window window = window();
        if (window == null) {
            return false;
        }
        WindowManager.LayoutParams params = window.getAttributes();
        params.screenBrightness = savedBrightness;
        window.setAttributes(params);
        dimmed = false;
        return true;
    }

    public static boolean requestKeepScreenOn(String tag) {
        Window window = window();
        if (window == null) {
            return false;
        }
        keepOnTags.add(tag);
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        return true;
    }

    /** The screen may turn off again once no tag asks to keep it on. */
    public static boolean releaseKeepScreenOn(String tag) {
        keepOnTags.remove(tag);
        Window window = window();
        if (window == null) {
            return false;
        }
        if (keepOnTags.isEmpty()) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        return true;
    }
}
