package com.norveza.platform.framework.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import appcontext.AppContextHolder;

/** Reads the device's active network from the ConnectivityManager of the application context. */
public final class NetworkUtil {

    public static final String NETWORK_NONE = "none";
    public static final String NETWORK_WIFI = "wifi";
    public static final String NETWORK_2G = "2g";
    public static final String NETWORK_3G = "3g";
    public static final String NETWORK_4G = "4g";
    public static final String NETWORK_5G = "5g";
    public static final String NETWORK_MOBILE = "mobile";
    public static final String NETWORK_OTHER = "other";

    private NetworkUtil() {
    }

    @SuppressWarnings("deprecation")
    private static NetworkInfo activeNetwork() {
        try {
            Context context = AppContextHolder.getAppContext();
            if (context == null) {
                return null;
            }
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            return cm != null ? cm.getActiveNetworkInfo() : null;
        } catch (Exception e) {
            // No permission or no service: treated as offline.
            return null;
        }
    }

    /** True when an active network is connected. */
    @SuppressWarnings("deprecation")
    public static boolean isNetworkConnected() {
        NetworkInfo info = activeNetwork();
        return info != null && info.isConnected();
    }

    /** True when an active network is connected or connecting. */
    @SuppressWarnings("deprecation")
    public static boolean isNetworkAvailable() {
        NetworkInfo info = activeNetwork();
        return info != null && info.isAvailable() && info.isConnectedOrConnecting();
    }

    public static boolean isConnected() {
        return isNetworkConnected();
    }

    /** True when the active, connected network is a mobile (cellular) one. */
    @SuppressWarnings("deprecation")
    public static boolean isMobileNetwork() {
        NetworkInfo info = activeNetwork();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    public static boolean isWifi() {
        NetworkInfo info = activeNetwork();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /** The kind of the active network: none, wifi, 2g, 3g, 4g, 5g, mobile or other. */
    @SuppressWarnings("deprecation")
    public static String getNetworkType() {
        NetworkInfo info = activeNetwork();
        if (info == null || !info.isConnected()) {
            return NETWORK_NONE;
        }
        int type = info.getType();
        if (type == ConnectivityManager.TYPE_WIFI || type == ConnectivityManager.TYPE_ETHERNET) {
            return NETWORK_WIFI;
        }
        if (type != ConnectivityManager.TYPE_MOBILE) {
            return NETWORK_OTHER;
        }
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return NETWORK_2G;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return NETWORK_3G;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return NETWORK_4G;
            case TelephonyManager.NETWORK_TYPE_NR:
                return NETWORK_5G;
            default:
                return NETWORK_MOBILE;
        }
    }

    /** "connected" or "disconnected", followed by the network type, e.g. "connected_wifi". */
    public static String getNetworkStatus() {
        return (isNetworkConnected() ? "connected_" : "disconnected_") + getNetworkType();
    }

    /** Told when the device's network changes; info is the new active network, null when none. */
    public interface OnNetworkChangeListener {
        void onNetworkChanged(NetworkInfo info);
    }
}
