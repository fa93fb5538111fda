package readerconfig;

import app.reader3.ReaderSettings;

/**
 * The reader's layout configuration as the read presenter reads it: the stored page-turn mode
 * (the "pageturnmode" value of the book settings, see app.reader3.ReaderSettings) and the selected
 * typeface ("typeface_select"). sConfigVersion is the version of this configuration's layout;
 * typefaceProportion is the proportion of the selected typeface, 0 when none is set.
 */
public final class ReaderConfig {

    public static int sConfigVersion = 1;

    public static int typefaceProportion = 0;

    private ReaderConfig() {
    }

    /** The stored page-turn mode as a PageTurningMode ordinal. */
    public static int getPageTurningMode() {
        return ReaderSettings.getPageTurnMode();
    }

    /** The selected typeface, or null when none has been selected. */
    public static String getTypeface() {
        return ReaderSettings.getTypeface();
    }
}
