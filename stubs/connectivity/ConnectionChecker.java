package connectivity;

import androidx.annotation.Nullable;

import javax.net.ssl.HttpsURLConnection;

/**
 * Stand-in for the debug kit's connection check, which tells whether the device reaches the
 * maker's internal test network over HTTPS before the debug tools are installed. That network is
 * never reachable here: the check always reports failure, without a connection.
 */
public final class ConnectionChecker {

    public interface ConnectionCheckListener {
        void onConnectionChecked(boolean connected, @Nullable HttpsURLConnection connection);
    }

    private ConnectionChecker() {
    }

    public static void check(ConnectionCheckListener listener) {
        if (listener != null) {
            listener.onConnectionChecked(false, null);
        }
    }
}
