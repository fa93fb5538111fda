package mu2;

import android.content.Context;
import android.provider.Settings;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

import appcontext.AppContextHolder;

/** The device values that ad monitor links carry in their macros (__IMEI__, __IP__, __ANDROIDID__). */
public final class ScreenUtil {

    private ScreenUtil() {
    }

    /**
     * The IMEI. Apps cannot read it on current Android versions, so it is always empty and the
     * macro stays unfilled.
     */
    public static String getImei() {
        return "";
    }

    /** The device's first non-loopback IPv4 address, or "" when it has none. */
    public static String getIp() {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!nif.isUp() || nif.isLoopback()) {
                    continue;
                }
                for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                    if (address instanceof Inet4Address && !address.isLoopbackAddress()) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            // no interface readable: no address
        }
        return "";
    }

    /** The Android ID of this app on this device, or "" when it cannot be read. */
    public static String getAndroidId() {
        Context context = AppContextHolder.getContext();
        if (context == null) {
            return "";
        }
        try {
            String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            return id != null ? id : "";
        } catch (Exception e) {
            return "";
        }
    }
}
