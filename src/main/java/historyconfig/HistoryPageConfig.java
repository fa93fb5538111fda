package historyconfig;

/**
 * Which reading-history page the reading center shows: the native page or the Flutter page.
 * The tree names no remote switch for it, so the value stays at its default, the Flutter page.
 */
public final class HistoryPageConfig {

    public static final HistoryPageConfig INSTANCE = new HistoryPageConfig();

    private final boolean nativePage = false;

    private HistoryPageConfig() {
    }

    public boolean useNativePage() {
        return nativePage;
    }
}
