package util.network;

/** Network settings of the reader's chapter requests. */
public final class NetworkUtils {

    /** The connect and read timeout of a chapter request, in milliseconds. */
    public static int timeout = 15000;

    private NetworkUtils() {
    }
}
