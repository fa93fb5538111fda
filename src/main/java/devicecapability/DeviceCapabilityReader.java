package devicecapability;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

import java.util.HashMap;
import java.util.Map;

import appcontext.AppContextHolder;

/**
 * What the device can take on, for pages that size their work to it (an export, say): memory,
 * CPU cores, performance level, screen and system version. Values the device does not tell are
 * left out.
 */
public final class DeviceCapabilityReader {

    private DeviceCapabilityReader() {
    }

    /** A fresh map of the values; throws when no application context is set. */
    public static Map<String, Object> read() {
        Context context = AppContextHolder.getContext();
        if (context == null) {
            throw new IllegalStateException("no application context");
        }
        Map<String, Object> capability = new HashMap<>();
        Runtime runtime = Runtime.getRuntime();
        capability.put("maxHeapBytes", runtime.maxMemory());
        capability.put("cpuCores", device.CpuCoreCounter.getCoreCount());
        capability.put("deviceLevel", device.CpuCoreCounter.getDeviceLevel());
        capability.put("sdkInt", Build.VERSION.SDK_INT);
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager != null) {
            ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
            activityManager.getMemoryInfo(memoryInfo);
            capability.put("totalMemoryBytes", memoryInfo.totalMem);
            capability.put("availableMemoryBytes", memoryInfo.availMem);
            capability.put("lowMemory", memoryInfo.lowMemory);
            capability.put("lowRamDevice", activityManager.isLowRamDevice());
            capability.put("memoryClassMb", activityManager.getMemoryClass());
        }
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        capability.put("screenWidthPx", metrics.widthPixels);
        capability.put("screenHeightPx", metrics.heightPixels);
        capability.put("density", metrics.density);
        return capability;
    }
}
