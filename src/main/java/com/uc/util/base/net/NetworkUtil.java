package com.uc.util.base.net;

import android.content.Context;
import android.net.ConnectivityManager;

import app.context.ApplicationContextHolder;

/**
 * The base library's view of the active network. The state is read by
 * {@link com.ucweb.common.util.network.NetworkUtil}, which this hands every question to.
 */
public final class NetworkUtil {
    private NetworkUtil() {
    }

    public static boolean isNetworkConnected() {
        return com.ucweb.common.util.network.NetworkUtil.isNetworkConnected();
    }

    public static boolean isConnected() {
        return com.ucweb.common.util.network.NetworkUtil.isConnected();
    }

    public static boolean isNetworkAvailable() {
        return com.ucweb.common.util.network.NetworkUtil.isNetworkAvailable();
    }

    public static boolean isWifi() {
        return com.ucweb.common.util.network.NetworkUtil.isWifi();
    }

    public static boolean isWifiNetwork() {
        return com.ucweb.common.util.network.NetworkUtil.isWifiNetwork();
    }

    public static boolean isMobileNetwork() {
        return com.ucweb.common.util.network.NetworkUtil.isMobileNetwork();
    }

    /** Connected through a network that is not charged by use (Wi-Fi, or one the system says is not metered). */
    public static boolean isUnmeteredNetwork() {
        if (!isNetworkConnected()) {
            return false;
        }
        Context context = ApplicationContextHolder.getInstance().getContext();
        ConnectivityManager cm = context != null
                ? (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE) : null;
        if (cm == null) {
            return isWifi();
        }
        try {
            return !cm.isActiveNetworkMetered();
        } catch (RuntimeException e) {
            return isWifi();
        }
    }
}
