package util;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Window;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/** Screen size, memory and other facts about the device that layout and loading code reads. */
public final class ScreenUtil {

    /** The Android API level of the device. */
    public static final int sdkInt = Build.VERSION.SDK_INT;

    /** The screen width in pixels; refreshed by {@link #getScreenWidth()}. */
    public static int screenWidth;

    /** The screen height in pixels; refreshed by {@link #getScreenHeight()}. */
    public static int screenHeight;

    /** The height to use when {@link #screenHeight} is not known: the height the configuration reports. */
    public static int fallbackScreenHeight;

    private static long totalMemoryKb = -1;

    static {
        DisplayMetrics dm = metrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        Configuration config = Resources.getSystem().getConfiguration();
        fallbackScreenHeight = config.screenHeightDp > 0
                ? (int) (config.screenHeightDp * dm.density + 0.5f) : dm.heightPixels;
    }

    private ScreenUtil() {
    }

    private static DisplayMetrics metrics() {
        return Resources.getSystem().getDisplayMetrics();
    }

    public static int getScreenWidth() {
        int width = metrics().widthPixels;
        if (width > 0) {
            screenWidth = width;
        }
        return screenWidth;
    }

    public static int getScreenHeight() {
        int height = metrics().heightPixels;
        if (height > 0) {
            screenHeight = height;
        }
        return screenHeight;
    }

    /**
     * The width of the app's window when it is narrower than the screen (split screen, free-form
     * windows), in pixels; 0 when the app has the whole screen width.
     */
    public static int getCustomWidth() {
        Configuration config = Resources.getSystem().getConfiguration();
        DisplayMetrics dm = metrics();
        if (config.screenWidthDp <= 0) {
            return 0;
        }
        int windowWidth = (int) (config.screenWidthDp * dm.density + 0.5f);
        return windowWidth < dm.widthPixels ? windowWidth : 0;
    }

    /** The largest number of pixels a decoded image should hold: one screen's worth. */
    public static long getDecodeLimit() {
        return (long) getScreenWidth() * getScreenHeight();
    }

    /** The device's total memory in kilobytes, as the kernel reports it; 0 if unknown. */
    public static synchronized long getTotalMemory() {
        if (totalMemoryKb < 0) {
            long total = 0;
            try (BufferedReader reader = new BufferedReader(new FileReader("/proc/meminfo"))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    if (line.startsWith("MemTotal:")) {
                        String digits = line.replaceAll("[^0-9]", "");
                        if (!digits.isEmpty()) {
                            total = Long.parseLong(digits);
                        }
                        break;
                    }
                }
            } catch (IOException | NumberFormatException e) {
                total = 0;
            }
            totalMemoryKb = total;
        }
        return totalMemoryKb;
    }

    /** The device's total memory in megabytes; 0 if unknown. */
    public static long getMemorySize() {
        return getTotalMemory() / 1024L;
    }

    /** The device's own IPv4 address on its active network interface, or "" when it has none. */
    public static String getClientIp() {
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
            return "";
        }
        return "";
    }

    /** Paints the status bar and the navigation bar of the activity's window in the color. */
    public static void setSystemBarColor(Activity activity, int color) {
        if (activity == null) {
            return;
        }
        Window window = activity.getWindow();
        if (window == null) {
            return;
        }
        window.setStatusBarColor(color);
        window.setNavigationBarColor(color);
    }
}
