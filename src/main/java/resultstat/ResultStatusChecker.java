package resultstat;

import android.text.TextUtils;

import com.ucweb.common.util.network.NetworkUtil;

import java.util.Locale;

/**
 * Sorts the failure message of a save (the last failed page's message, see PageDataStore) into a
 * network error or a server error, for the toast the save result shows.
 */
public final class ResultStatusChecker {

    private static final String[] NETWORK_HINTS = {
            "network", "timeout", "timed out", "unknownhost", "unable to resolve host",
            "failed to connect", "connectexception", "connection reset", "no route to host"
    };

    private static final String[] SERVER_HINTS = {
            "server", "http 5", "code=5", "status=5"
    };

    private ResultStatusChecker() {
    }

    /** A failure with a message while the device is offline, or whose message names a network failure. */
    public static boolean isNetworkError(String statusMessage) {
        if (TextUtils.isEmpty(statusMessage)) {
            return false;
        }
        return !NetworkUtil.isNetworkConnected() || contains(statusMessage, NETWORK_HINTS);
    }

    /** A failure whose message names the server side (a server error or an HTTP 5xx answer). */
    public static boolean isServerError(String statusMessage) {
        if (TextUtils.isEmpty(statusMessage)) {
            return false;
        }
        return contains(statusMessage, SERVER_HINTS);
    }

    private static boolean contains(String message, String[] hints) {
        String lower = message.toLowerCase(Locale.ROOT);
        for (String hint : hints) {
            if (lower.contains(hint)) {
                return true;
            }
        }
        return false;
    }
}
