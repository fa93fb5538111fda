package readerswitch;

import com.norveza.platform.framework.util.SharedPrefsUtil;

/**
 * Switches of the reader. The tree names no remote key for them, so each value stays at the
 * caller's default until set locally (kept in the "reader_config_switch" preferences).
 */
public final class ReaderConfigSwitch {

    private static final String PREFS = "reader_config_switch";

    private ReaderConfigSwitch() {
    }

    public static int getInt(String key, int def) {
        return SharedPrefsUtil.getInt(PREFS, key, def);
    }

    public static void putInt(String key, int value) {
        SharedPrefsUtil.putInt(PREFS, key, value);
    }
}
