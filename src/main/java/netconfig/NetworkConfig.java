package netconfig;

/**
 * The platform's request settings that the community, comment, search-suggest and cloud book
 * requesters read before building a request: the network mode (0, the normal request path; the
 * same value under its three names) and the connect timeout in milliseconds, the 15 s that
 * HttpRequest2's client uses.
 */
public final class NetworkConfig {

    /** The normal request path. */
    public static final int MODE_NORMAL = 0;

    public static final int mode = MODE_NORMAL;
    public static final int requestMode = MODE_NORMAL;
    public static final int requestFlag = MODE_NORMAL;

    /** Connect timeout in milliseconds. */
    public static final int timeout = 15_000;

    private NetworkConfig() {
    }
}
