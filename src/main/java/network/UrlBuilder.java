package network;

/** Values of the URLs the network layer builds. */
public final class UrlBuilder {
    /** The port of a URL that names none: the scheme's own port is used (as java.net.URL reports). */
    public static final int defaultPort = -1;

    private UrlBuilder() {
    }
}
