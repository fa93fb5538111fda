package prefs;

import android.content.Context;
import android.content.SharedPreferences;

import app.AppContext;

/**
 * The audio player's preferences, kept in the "audio_player_sp" file that the player's views also
 * read directly. Keys are stored under the names buildKey gives them.
 */
public final class PrefUtils {

    private static final String PREFS_NAME = "audio_player_sp";

    private PrefUtils() {
    }

    private static SharedPreferences prefs() {
        return AppContext.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /** The stored name of a preference; it is the base key itself, not scoped to the user. */
    public static String buildKey(String baseKey) {
        return baseKey;
    }

    /** Same as {@link #buildKey(String)}. */
    public static String resolveKey(String baseKey) {
        return buildKey(baseKey);
    }

    public static String getString(String key, String defaultValue) {
        return prefs().getString(key, defaultValue);
    }

    public static void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public static void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }
}
