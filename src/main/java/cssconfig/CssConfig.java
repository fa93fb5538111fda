package cssconfig;

import com.alrivik.model.SettingFlags;

/**
 * The web core's CSS-pixel settings the app reads (e.g. the smallest image size the image
 * listeners report). The tree names no remote source for them, so each value stays at its default
 * (0: no limit) until set in the local setting under the same key.
 */
public final class CssConfig {

    private static final CssConfig INSTANCE = new CssConfig();

    private CssConfig() {
    }

    public static CssConfig getInstance() {
        return INSTANCE;
    }

    public int getInt(String key) {
        return SettingFlags.getInt(key, 0);
    }
}
