/*
 * Derives a type code from the active NetworkInfo on every call and passes it to Network.update,
 * so Network's fields hold the latest read. init stores the application context and, from Android
 * 7, registers a default-network callback whose gain and loss events run the same read, keeping
 * those fields current without a caller asking. Before init, the context comes from
 * ApplicationContextHolder; with no context, no ConnectivityManager or an exception from it, the
 * code is 0. Every other check derives from getNetworkType, so each call queries the system
 * afresh.
 */
package com.ucweb.common.util.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

import app.context.ApplicationContextHolder;

/**
 * Reads the active network: whether there is one, and its type as a code of
 * {@link com.ucweb.common.util.network.Network.NetWorkType} (0 none, 1 unknown mobile, 2 2G,
 * 3 2.5G, 4 3G, 5 Wi-Fi, 6 4G, 7 5G). Each read refreshes {@link com.ucweb.common.util.network.Network}.
 */
public final class NetworkUtil {
    private static volatile Context sContext;
    /**
     * Set only after registration succeeds, so a failed attempt is tried again on the next init
     * call.
     */
    private static volatile boolean sCallbackRegistered;

    private NetworkUtil() {
    }

    /** Keeps the application context and follows network changes from now on. */
    public static void init(Context context) {
        if (context == null) {
            return;
        }
        // Holds the application context rather than an activity; falls back to the given context
        // when it has none.
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (!sCallbackRegistered && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            ConnectivityManager cm = manager();
            if (cm != null) {
                try {
                    cm.registerDefaultNetworkCallback(new ConnectivityManager.NetworkCallback() {
                        @Override
                        public void onAvailable(Network network) {
                            // Re-reads the network, which refreshes Network's fields; the
                            // callback's own Network argument is not used.
                            getNetworkType();
                        }

                        @Override
                        public void onLost(Network network) {
                            getNetworkType();
                        }
                    });
                    sCallbackRegistered = true;
                } catch (RuntimeException ignored) {
                    // no callback: the state is still read on demand
                }
            }
        }
    }

    private static Context context() {
        Context c = sContext;
        // Falls back to the holder's context when init has not run yet.
        return c != null ? c : ApplicationContextHolder.getInstance().getContext();
    }

    private static ConnectivityManager manager() {
        Context c = context();
        return c == null ? null : (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    private static NetworkInfo activeInfo() {
        ConnectivityManager cm = manager();
        if (cm == null) {
            return null;
        }
        try {
            // getActiveNetworkInfo can throw, for example a SecurityException without the network
            // state permission; that is treated as no network.
            return cm.getActiveNetworkInfo();
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** The type code of the active network. */
    public static int getNetworkType() {
        NetworkInfo info = activeInfo();
        int code;
        // A network that exists but is still connecting counts as none (0).
        if (info == null || !info.isConnected()) {
            code = 0;
        } else if (info.getType() == ConnectivityManager.TYPE_WIFI || info.getType() == ConnectivityManager.TYPE_ETHERNET) {
            // Ethernet is reported as 5 too, so isWifi is true on a wired connection.
            code = 5;
        } else {
            // Any other connected type, mobile or not, is classed by its telephony subtype; for
            // example LTE gives 6, and a subtype outside the list gives 1.
            code = mobileCode(info.getSubtype());
        }
        com.ucweb.common.util.network.Network.update(code);
        return code;
    }

    private static int mobileCode(int subtype) {
        switch (subtype) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return 2;
            case TelephonyManager.NETWORK_TYPE_EDGE:
                return 3;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                return 4;
            case TelephonyManager.NETWORK_TYPE_LTE:
            // IWLAN is grouped with LTE as 4G.
            case TelephonyManager.NETWORK_TYPE_IWLAN:
                return 6;
            case TelephonyManager.NETWORK_TYPE_NR:
                return 7;
            default:
                // Unlisted subtypes, including NETWORK_TYPE_UNKNOWN (0), count as 1.
                return 1;
        }
    }

    public static int getCurrentNetworkType() {
        return getNetworkType();
    }

    public static int f() {
        return getNetworkType();
    }

    /** "no_network", "wifi", "2g", "3g", "4g", "5g" or "unknown". */
    public static String getNetworkClassName() {
        switch (getNetworkType()) {
            case 0: return "no_network";
            // 2G and 2.5G share one name; 1 (unknown mobile) falls to the default "unknown".
            case 2:
            case 3: return "2g";
            case 4: return "3g";
            case 5: return "wifi";
            case 6: return "4g";
            case 7: return "5g";
            default: return "unknown";
        }
    }

    public static boolean isNetworkConnected() {
        return getNetworkType() != 0;
    }

    public static boolean isNetworkConnected(Context context) {
        // Adopts the caller's context only when none is stored yet, and registers no callback,
        // unlike init.
        if (sContext == null && context != null) {
            sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
        return isNetworkConnected();
    }

    public static boolean isConnected() {
        return isNetworkConnected();
    }

    public static boolean isNetworkAvailable() {
        return isNetworkConnected();
    }

    public static boolean checkNetwork() {
        return isNetworkConnected();
    }

    public static boolean m() {
        return isNetworkConnected();
    }

    public static boolean isWifi() {
        return getNetworkType() == 5;
    }

    public static boolean isWifiNetwork() {
        return isWifi();
    }

    public static boolean isWifiConnected() {
        return isWifi();
    }

    /** Whether the network is Wi-Fi. */
    public static boolean n() {
        return isWifi();
    }

    public static boolean isMobileNetwork() {
        int code = getNetworkType();
        // Mobile here means anything connected that is not Wi-Fi or Ethernet (code 5), so unknown
        // types count as mobile.
        return code != 0 && code != 5;
    }

    /** Wi-Fi, 4G or 5G. */
    public static boolean isFastNetwork() {
        int code = getNetworkType();
        return code == 5 || code == 6 || code == 7;
    }
}
