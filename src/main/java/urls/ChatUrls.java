package urls;

/**
 * Addresses of the chat pages that open in a window of their own. The tree gives neither the live
 * chat page's address nor a remote key for it, so it stays empty: callers skip opening it then.
 */
public final class ChatUrls {

    private static final String DEFAULT_LIVE_URL = "";

    private ChatUrls() {
    }

    /** The live (voice and camera) chat page; empty while the tree gives none. */
    public static String liveUrl() {
        return DEFAULT_LIVE_URL;
    }
}
