package readerconfig;

import app.reader3.ReaderSettings;

/**
 * The reader's layout configuration as the read presenter reads it: the stored page-turn mode
 * (the "pageturnmode" value of the book settings, see app.reader3.ReaderSettings).
 * sConfigVersion is the version of this configuration's layout.
 */
public final class ReaderConfig {

    public static int sConfigVersion = 1;

    private ReaderConfig() {
    }

    /** The stored page-turn mode as a PageTurningMode ordinal. */
    public static int getPageTurningMode() {
        return ReaderSettings.getPageTurnMode();
    }
}
