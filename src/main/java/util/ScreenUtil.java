package util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;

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

    /** The display density; a screen that measures itself again may set it. */
    public static float density;

    /** The display scale (the density); kept apart for callers that hand it on. */
    public static float displayScale;

    /** The scale at which full-screen images are captured and cached. */
    public static final float DEFAULT_SCALE = 1.0f;

    /** The device's physical width and height in pixels, whatever the orientation. */
    public static int deviceWidth;
    public static int deviceHeight;

    /** The status bar's and the navigation bar's heights in pixels; 0 when the system has none. */
    public static int statusBarHeight;
    public static int navBarHeight;

    /** The height of the bottom (navigation) bar in pixels. */
    public static int bottomBarHeight;

    private static long totalMemoryKb = -1;

    static {
        DisplayMetrics dm = metrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        Configuration config = Resources.getSystem().getConfiguration();
        fallbackScreenHeight = config.screenHeightDp > 0
                ? (int) (config.screenHeightDp * dm.density + 0.5f) : dm.heightPixels;
        density = dm.density;
        displayScale = dm.density;
        deviceWidth = Math.min(dm.widthPixels, dm.heightPixels);
        deviceHeight = Math.max(dm.widthPixels, dm.heightPixels);
        statusBarHeight = systemDimen("status_bar_height");
        navBarHeight = systemDimen("navigation_bar_height");
        bottomBarHeight = navBarHeight;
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
    private static int systemDimen(String name) {
        Resources res = Resources.getSystem();
        int id = res.getIdentifier(name, "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    /** {@code dp} in pixels, rounded. */
    public static int dpToPx(float dp) {
        return (int) (dp * metrics().density + 0.5f);
    }

    public static int dpToPx(int dp) {
        return dpToPx((float) dp);
    }

    /** {@code dp} in pixels of the context's display, rounded. */
    public static int dpToPx(Context context, float dp) {
        float d = context != null ? context.getResources().getDisplayMetrics().density : metrics().density;
        return (int) (dp * d + 0.5f);
    }

    public static int dp2px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    /** Whether this is a large-screen device (tablet or unfolded foldable): smallest width 600dp or more. */
    public static boolean isLargeDevice() {
        return Resources.getSystem().getConfiguration().smallestScreenWidthDp >= 600;
    }

    /** Shows the activity full screen (status bar hidden) or leaves full screen. */
    public static void setFullScreen(Activity activity, boolean fullScreen) {
        if (activity == null || activity.getWindow() == null) {
            return;
        }
        if (fullScreen) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }
}
