// Stand-in for the Apollo media engine SDK (com.MelvaLor.Apollo), which no public registry serves.
// Without the engine the app sees no Apollo version and falls back to the platform players.
package com.MelvaLor.Apollo;

import android.content.Context;

import java.util.concurrent.ConcurrentHashMap;

/** The engine's global options and start-up; options set here read back, start-up fails. */
public final class MediaPlayer {

    static final ConcurrentHashMap<String, String> OPTIONS = new ConcurrentHashMap<>();

    private MediaPlayer() {
    }

    /** The option's value, or null when unset (the engine's read-only features are never set). */
    public static String getGlobalOption(String key) {
        return key == null ? null : OPTIONS.get(key);
    }

    /** The option's value, or null; the second key names an entry of a composite option. */
    public static String getGlobalOption(String key, String subKey) {
        return getGlobalOption(subKey == null ? key : key + "." + subKey);
    }

    /** Sets an option; 0 when taken, -1 for a null key. */
    public static int setGlobalOption(String key, String value) {
        if (key == null) {
            return -1;
        }
        if (value == null) {
            OPTIONS.remove(key);
        } else {
            OPTIONS.put(key, value);
        }
        return 0;
    }

    /** Starts the engine; false as it is not present. */
    public static boolean globalInitialization(Context context) {
        return false;
    }

    public static String globalInitializationFailDesc() {
        return "apollo engine not present";
    }
}
