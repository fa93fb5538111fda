package helper;

/**
 * Where the community publish service is reached: the base URL the publish requests put their
 * paths after (PublishRequestManager builds "{base}{path}?{params}").
 */
public final class ErrorHandler {

    /**
     * The publish service host, without a trailing slash. The tree names no address for it, so it
     * stays empty and the requests get no absolute url.
     */
    private static final String BASE_URL = "";

    private ErrorHandler() {
    }

    public static String getBaseUrl() {
        return BASE_URL;
    }
}
