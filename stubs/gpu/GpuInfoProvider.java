/*
 * Stand-in for the GPU information helper of the device evaluator library (the one whose scoring
 * classes sit in com.ali.alihadeviceevaluator), which no public registry serves. It reads what
 * the platform tells about the GPU without opening a GL context: the OpenGL ES version the
 * device supports.
 */
package gpu;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;

public final class GpuInfoProvider {
    private static volatile int sGlEsVersion = -1;

    private GpuInfoProvider() {
    }

    /**
     * Reads (once) and returns the supported OpenGL ES version as the platform encodes it (major
     * in the high 16 bits, minor in the low), or 0 when it cannot be read.
     */
    public static int obtain(Context context) {
        if (sGlEsVersion >= 0) {
            return sGlEsVersion;
        }
        int version = 0;
        try {
            ActivityManager am = context == null ? null
                    : (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            ConfigurationInfo info = am == null ? null : am.getDeviceConfigurationInfo();
            if (info != null) {
                version = info.reqGlEsVersion;
            }
        } catch (Throwable ignored) {
            version = 0;
        }
        sGlEsVersion = version;
        return version;
    }

    /** The version read by {@link #obtain}, as a float such as 3.2; 0 before it was read. */
    public static float getGlEsVersion() {
        int v = Math.max(sGlEsVersion, 0);
        return (v >> 16) + (v & 0xffff) / 10f;
    }
}
