package display;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import device.DeviceTypeUtils;

/**
 * The screen's display metrics, shared app-wide. They start as the system metrics; a host that
 * has an application context may put that context's metrics in {@link #metrics}.
 */
public final class DisplayInfo {

    /** The current display metrics (width/heightPixels, density). */
    public static DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();

    /** The system display metrics, for callers that read the screen size through the instance. */
    public static final DisplayMetrics instance = metrics;

    private DisplayInfo() {
    }

    /** Whether the device is a tablet (smallest screen width of 600dp or more). */
    public static boolean isPad(Context context) {
        return DeviceTypeUtils.isPad(context);
    }
}
