package readermode;

import com.norveza.platform.framework.util.SharedPrefsUtil;

/**
 * The reader's page-turn mode setting as the book settings store it ("booksettings"/"pageturnmode",
 * see app.reader3.ReaderSettings).
 */
public final class ReaderModeSettings {

    private static final ReaderModeSettings INSTANCE = new ReaderModeSettings();

    private ReaderModeSettings() {
    }

    public static ReaderModeSettings getInstance() {
        return INSTANCE;
    }

    /** Whether the user has saved a page-turn mode. */
    public boolean isSaved() {
        return SharedPrefsUtil.hasKey("booksettings", "pageturnmode");
    }

    /** The settings are read from the preferences on demand, so they are always ready. */
    public boolean isReady() {
        return true;
    }
}
