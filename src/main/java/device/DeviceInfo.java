package device;

import android.os.Build;
import android.util.DisplayMetrics;

/** Facts about the device: the screen size in portrait, and the CPU architecture the app runs on. */
public final class DeviceInfo {

    /** The width of the screen in portrait (its short side), in pixels. */
    public static int screenWidth;
    /** The height of the screen in portrait (its long side), in pixels. */
    public static int screenHeight;

    static {
        DisplayMetrics metrics = android.content.res.Resources.getSystem().getDisplayMetrics();
        screenWidth = Math.min(metrics.widthPixels, metrics.heightPixels);
        screenHeight = Math.max(metrics.widthPixels, metrics.heightPixels);
    }

    private DeviceInfo() {
    }

    /** The ABI the app's process runs with, such as "arm64-v8a"; empty when it is not known. */
    public static String getBrowserArch() {
        String[] abis = android.os.Process.is64Bit() ? Build.SUPPORTED_64_BIT_ABIS : Build.SUPPORTED_32_BIT_ABIS;
        if (abis != null && abis.length > 0) {
            return abis[0];
        }
        return Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : "";
    }
}
