package webnovelsettings;

import android.content.Context;
import android.content.SharedPreferences;

import appglobals.AppGlobals;

/**
 * Switches of the web novel reader. The tree names no remote key for them, so each stays off until
 * it is set: the JS inject switch is kept in a local preference file when it is set; the async API
 * switch has no setter and stays off.
 */
public final class WebNovelSettings {

    private static final String PREFS_NAME = "web_novel_settings";
    private static final String KEY_JS_INJECT = "js_inject_enabled";

    private WebNovelSettings() {
    }

    public static boolean isJsInjectEnabled() {
        SharedPreferences prefs = prefs();
        return prefs != null && prefs.getBoolean(KEY_JS_INJECT, false);
    }

    public static void setJsInjectEnabled(boolean enabled) {
        SharedPreferences prefs = prefs();
        if (prefs != null) {
            prefs.edit().putBoolean(KEY_JS_INJECT, enabled).apply();
        }
    }

    public static boolean isAsyncApiEnabled() {
        return false;
    }

    private static SharedPreferences prefs() {
        Context context = AppGlobals.getContext();
        return context == null ? null : context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
