/*
 * Reports VPN and proxy state. getNetworkType builds a bit mask from three independent checks: 1
 * when an up interface is named tun0 or ppp0, 2 when the active network has VPN transport and
 * internet capability, and 4 when the VPN network info reports connected. The two system checks
 * need SdkContext.appContext and are skipped when it is null. getProxyAddress reads the JVM HTTP
 * proxy properties.
 */
package device.info;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;

import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.stat2.SdkContext;

public class NetworkUtils {

    public static int getNetworkType() {
        // The bits combine, so tun0 being up plus an active VPN with internet, but no connected
        // VPN info, gives 1 | 2 = 3.
        int networkType = hasVpn() ? 1 : 0;
        Context appContext = SdkContext.appContext;
        if (appContext != null) {
            ConnectivityManager connectivityManager = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager != null) {
                NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities(connectivityManager.getActiveNetwork());
                // Both the transport and the capability are required; a null capabilities result
                // leaves bit 2 clear.
                if (networkCapabilities != null && networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN)
                        && networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)) {
                    networkType |= 2;
                }
            }
        }
        Context context = SdkContext.appContext;
        if (context != null) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo vpnInfo = null;
            if (connectivityManager != null) {
                vpnInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_VPN);
            }
            // A null manager or null info leaves bit 4 clear.
            if (vpnInfo != null && vpnInfo.isConnected()) {
                networkType |= 4;
            }
        }
        return networkType;
    }

    /**
     * vpn代理检测
     *
     * @return 是否存在vpn网络
     */
    public static boolean hasVpn() {
        List<String> networks = new ArrayList<>();
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (networkInterface.isUp())
                    networks.add(networkInterface.getName());
            }
        } catch (Throwable ignored) {
        }
        // Names must match exactly among interfaces that are up; a failure while listing keeps
        // only the names collected before it, often none, which gives false.
        return networks.contains("tun0") || networks.contains("ppp0");
    }

    public static String getProxyAddress() {
        String address = "";
        String proxy = System.getProperty("http.proxyHost");
        String port = System.getProperty("http.proxyPort");
        // Both properties must be set, or an empty string is returned; host h with port 8080 gives
        // "h:8080".
        if (proxy != null && port != null) {
            address = proxy + ":" + port;
        }

        return address;
    }
}
