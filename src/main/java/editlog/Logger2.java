package editlog;

/** The paper editor's log calls, written through {@link logging.Logger2}. */
public final class Logger2 {

    private static final String TAG = "PaperEdit";

    private Logger2() {
    }

    public static void error(String message) {
        logging.Logger2.error(TAG, message);
    }

    /** Notes whether the HD image of the page was found in the cache in a usable state. */
    public static void recordHdCache(boolean usable) {
        logging.Logger2.log(TAG, "hd cache " + (usable ? "hit" : "miss"));
    }
}
