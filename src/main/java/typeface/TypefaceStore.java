package typeface;

import android.text.TextUtils;

import com.norveza.platform.framework.util.SharedPrefsUtil;

import java.io.File;

/**
 * The font currently configured for the reader body text: its file path and its name. The tree
 * names no remote key for this font, so both values are kept in the local "typeface_store"
 * preferences and stay empty until set.
 */
public final class TypefaceStore {

    private static final String PREFS = "typeface_store";
    private static final String KEY_PATH = "typeface_path";
    private static final String KEY_NAME = "typeface_name";

    private TypefaceStore() {
    }

    /**
     * The path of the configured font file, or empty when none is set or its file is gone.
     */
    public static String getTypefacePath() {
        String path = SharedPrefsUtil.getString(PREFS, KEY_PATH, "");
        if (TextUtils.isEmpty(path) || !new File(path).isFile()) {
            return "";
        }
        return path;
    }

    /**
     * The name of the configured font, or empty when none is set.
     */
    public static String getTypefaceName() {
        String name = SharedPrefsUtil.getString(PREFS, KEY_NAME, "");
        return name == null ? "" : name;
    }
}
