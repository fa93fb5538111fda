package network;

import android.content.Context;

/** Connectivity checks of the reader and its stats uploads; see {@link app.cms3.NetworkUtils}. */
public final class NetworkUtils {

    private NetworkUtils() {
    }

    /** Whether the active network is connected. */
    public static boolean isConnected(Context context) {
        return app.cms3.NetworkUtils.isNetworkAvailable(context);
    }

    public static boolean isNetworkConnected(Context context) {
        return app.cms3.NetworkUtils.isNetworkAvailable(context);
    }
}
