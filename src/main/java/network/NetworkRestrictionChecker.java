package network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Build;

/**
 * Whether the system restricts this app's background data (Data Saver switched on for it), in
 * which case requests that are not needed right now are left out.
 */
public final class NetworkRestrictionChecker {

    private NetworkRestrictionChecker() {
    }

    /** Whether the active network goes through a VPN. */
    public static boolean getVpnStatus(Context context) {
        if (context == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        android.net.NetworkCapabilities capabilities = manager.getNetworkCapabilities(manager.getActiveNetwork());
        return capabilities != null && capabilities.hasTransport(android.net.NetworkCapabilities.TRANSPORT_VPN);
    }

    public static boolean isRestricted(Context context) {
        if (context == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return false;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager != null
                && manager.getRestrictBackgroundStatus() == ConnectivityManager.RESTRICT_BACKGROUND_STATUS_ENABLED;
    }
}
