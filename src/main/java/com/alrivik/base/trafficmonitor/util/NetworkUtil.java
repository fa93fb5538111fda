/*
 * Reports whether the device can reach the internet by asking the system connectivity service
 * about the active network; it returns false when the app context, the service or an active
 * network is missing.
 */
package com.alrivik.base.trafficmonitor.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;

import appcontext.AppContextHolder;

/** The state of the device's network connection. */
public final class NetworkUtil {

    private NetworkUtil() {
    }

    /** True when the device has a connection that can reach the internet. */
    @SuppressWarnings("deprecation")
    public static boolean isNetworkAvailable() {
        Context context = AppContextHolder.getContext();
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        // From API 23 the answer rests on the active network declaring the internet capability,
        // not on its connected state.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Network network = cm.getActiveNetwork();
            NetworkCapabilities caps = network != null ? cm.getNetworkCapabilities(network) : null;
            return caps != null && caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        }
        // Below API 23 a connected active network is enough.
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
