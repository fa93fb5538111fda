package sheet;

/**
 * Flags of the reader's setting sheet. The tree names no remote key for them, so the flag stays at
 * its default: off.
 */
public final class CmsReaderSheet {

    public static final int DEFAULT_FLAG = 0;

    private CmsReaderSheet() {
    }
}
