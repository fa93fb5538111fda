package upload;

/**
 * The host of the study service that the topic requests go to. The tree names no remote key for
 * it, so it stays the built-in one.
 */
public final class BlockUploadTask {

    static final String DEFAULT_HOST = "search.app.example";

    private BlockUploadTask() {
    }

    /** The host of the study service (without scheme). */
    public static String getHost() {
        return DEFAULT_HOST;
    }
}
