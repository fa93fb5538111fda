package helper;

/**
 * Where the community publish service is reached: the base URL the publish requests put their
 * paths after (PublishRequestManager builds "{base}{path}?{params}").
 */
public final class ErrorHandler {

    /** The publish service host, without a trailing slash. */
    private static final String BASE_URL = "https://publish-api.example";

    private ErrorHandler() {
    }

    public static String getBaseUrl() {
        return BASE_URL;
    }
}
