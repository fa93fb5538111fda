package readernet;

/**
 * The app's network hooks for the reader SDK's requests (set through
 * {@link ReaderNetRegistry#setConfig}).
 */
public interface ReaderNetConfig {

    /** The URL the request should go to for the given one. */
    String resolveUrl(String url);

    /** The login token to send with requests. */
    String getToken();

    /** The URL with the login signature added. */
    String signUrl(String url);

    /** The document URL for the given circle type. */
    String resolveDocUrl(String circleType);
}
