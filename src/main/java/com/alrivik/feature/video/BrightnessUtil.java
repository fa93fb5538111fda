package com.alrivik.feature.video;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;

import java.util.Locale;

/**
 * The player's screen brightness: the brightness of the player's window (0..1, or -1 to follow
 * the system setting) and the brightness the user currently sees.
 */
public final class BrightnessUtil {

    private BrightnessUtil() {
    }

    /** Sets the window's brightness, 0..1; a negative value gives it back to the system. */
    public static void setBrightness(Activity activity, float brightness) {
        if (activity == null) {
            return;
        }
        Window window = activity.getWindow();
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams params = window.getAttributes();
        params.screenBrightness = brightness < 0f
                ? WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE
                : Math.min(1f, Math.max(0.01f, brightness));
        window.setAttributes(params);
    }

    /**
     * The brightness shown now, 0..1: the window's own value when it sets one, else the system
     * setting (0..255) scaled; 0.5 when neither can be read.
     */
    public static float fromContext(Context context) {
        Activity activity = findActivity(context);
        if (activity != null && activity.getWindow() != null) {
            float own = activity.getWindow().getAttributes().screenBrightness;
            if (own >= 0f) {
                return own;
            }
        }
        if (context == null) {
            return 0.5f;
        }
        try {
            int system = Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
            return Math.min(1f, Math.max(0f, system / 255f));
        } catch (Settings.SettingNotFoundException e) {
            return 0.5f;
        }
    }

    /** A resolution name as the tips show it: "1080p" as "1080P" (lowerCase keeps "1080p"). */
    public static String formatResolutionName(String name, boolean lowerCase) {
        if (TextUtils.isEmpty(name)) {
            return "";
        }
        String trimmed = name.trim();
        return lowerCase ? trimmed.toLowerCase(Locale.ROOT) : trimmed.toUpperCase(Locale.ROOT);
    }

    private static Activity findActivity(Context context) {
        Context c = context;
        while (c instanceof ContextWrapper) {
            if (c instanceof Activity) {
                return (Activity) c;
            }
            c = ((ContextWrapper) c).getBaseContext();
        }
        return null;
    }
}
