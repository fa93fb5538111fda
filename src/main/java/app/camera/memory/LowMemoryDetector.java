/*
 * Keeps a process-wide low-memory flag for the camera code and reports each measurement as a
 * tracking event. refreshLowMemoryState measures free system RAM and remaining JVM heap, compares
 * them with thresholds that are higher on 64-bit runtimes, stores the result and uploads the
 * figures. trimMemoryIfLow, when a config switch allows, requests a GC and posts a
 * LowMemoryCheckTask that runs the refresh 200 ms later, while isLowMemory reads the stored flag.
 * Each public method checks the dispatch flag for its own key and hands the call over when it is
 * supported; in refreshLowMemoryState this happens after the flag is stored, so it replaces only
 * the report.
 */
package app.camera.memory;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.uc.sdk.cms.CMSService;
import com.alrivik.business.stat.PageTracker;
import com.ucweb.common.util.SystemUtil;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.HashMap;
import java.util.Map;

import appenv.AppEnvironment;
import memory.MemoryInfoUtil;

public class LowMemoryDetector {

    // 热修复框架的分发标记，补丁生效时方法交由补丁处理
    private static transient ISurgeon $surgeonFlag;

    /**
     * Written by refreshLowMemoryState, which may run on a ThreadManager thread, and read by
     * isLowMemory; volatile makes the write visible to other threads. It stays false until the
     * first refresh.
     */
    private static volatile boolean lowMemory;


    /**
     * 重新计算内存情况
     */
    public static void refreshLowMemoryState() {
        // The helper reports KB, so dividing by 1024 gives MB; a result of zero or less is treated
        // as unknown and replaced by the ActivityManager figure.
        int availMemMB = MemoryInfoUtil.getAvailMemoryKb() / 1024;
        if (availMemMB <= 0)
        {
        	ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        	ActivityManager activityManager = ((ActivityManager) AppEnvironment.getSystemService(Context.ACTIVITY_SERVICE));
        	activityManager.getMemoryInfo(memoryInfo);
        	// availMem is in bytes, so dividing by 1 MiB keeps availMemMB in MB, the unit
        	// sysMemThreshold uses.
        	availMemMB = (int) (memoryInfo.availMem / (1024 * 1024));

        }
        long jvmAvai = Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory();
        // Heap headroom is max minus used, where used is total minus free; for example, max 512
        // MB, total 300 MB and free 50 MB leave 262 MB, which is above both heap thresholds.
        jvmAvai = Runtime.getRuntime().maxMemory() - jvmAvai;

        // 默认内存阈值 100M
        long jvmMemThreshold = 100 * 1024 * 1024;
        // System threshold in MB, compared with availMemMB.
        int sysMemThreshold = 500;
        // 64 位运行时
        if (SystemUtil.is64BitRuntime()) {
            // 150M
            jvmMemThreshold = 150 * 1024 * 1024;
            sysMemThreshold = 700;
        }

        // Either shortage alone sets the flag; for example, 600 MB of free RAM on a 64-bit runtime
        // is below 700 and counts as low even with ample heap.
        lowMemory = jvmAvai < jvmMemThreshold || availMemMB < sysMemThreshold;

        boolean isLowMemory = lowMemory;
        long jvmAvaiFinal = jvmAvai;
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "5")) {
            // The snapshot values go to the dispatcher, which then takes the place of the report
            // below.
            surgeon.surgeon$dispatch("5", new Object[]{isLowMemory, availMemMB, jvmAvaiFinal});
            return;
        }
        // 上报内存情况
        final Map<String, String> argMap = new HashMap<>();
        argMap.put("ev_ct", "visual");
        argMap.put("low_mem", String.valueOf(isLowMemory));

        final ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        final ActivityManager activityManager = ((ActivityManager) AppEnvironment.getSystemService(Context.ACTIVITY_SERVICE));
        activityManager.getMemoryInfo(memoryInfo);
        // totalMem is in bytes and is reported in MB, while jvm_max and jvm_avai below are
        // reported in bytes.
        argMap.put("max_mem", String.valueOf(memoryInfo.totalMem / (1024 * 1024)));
        argMap.put("avai_mem", String.valueOf(availMemMB));

        argMap.put("jvm_max", String.valueOf(Runtime.getRuntime().maxMemory()));
        argMap.put("jvm_avai", String.valueOf(jvmAvaiFinal));
        argMap.put("runtime_64", String.valueOf(SystemUtil.is64BitRuntime()));
        argMap.put("sdk_int", String.valueOf(Build.VERSION.SDK_INT));
        argMap.put("brand", Build.BRAND);
        argMap.put("model", Build.MODEL);

        // Runs on every refresh, so each check produces one event.
        PageTracker.trackEvent(null, 19999, "camera_app_memory_upload",
           null, argMap);
    }

    /**
     * Reads the ratio from remote config with a default of "1"; a null or unparsable value falls
     * back to 1.0.
     */
    public static float getLowMemoryRatio() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "3")) {
            return (Float) surgeon.surgeon$dispatch("3", new Object[0]);
        }
        String ratio = CMSService.getInstance().getParamConfig("cms_camera_low_memory_ratio", "1");
        if (ratio != null) {
            try {
                return Float.parseFloat(ratio);
            } catch (NumberFormatException e) {
                // nothing to do.
            }
        }
        return 1.0f;
    }

    /**
     * Despite the name, no memory test is made here: once the config switch (default "1") is on, a
     * GC is requested and the refresh is posted 200 ms later so the new measurement comes after
     * the GC request.
     */
    public static void trimMemoryIfLow() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[0]);
            return;
        }
        ISurgeon enableSurgeon = $surgeonFlag;
        // A dispatcher that supports this key decides the switch in place of the config lookup,
        // and a false answer stops the method.
        if (InstrumentAPI.support(enableSurgeon, "4")) {
            if (!((Boolean) enableSurgeon.surgeon$dispatch("4", new Object[0])).booleanValue()) {
                return;
            }
        } else {
            String enabled = CMSService.getInstance().getParamConfig("cms_camera_enable_low_memory_handle", "1");
            if (!"1".equals(enabled)) {
                return;
            }
        }
        SystemUtil.triggerGc(100L);
        ThreadManager.postDelayed(new LowMemoryCheckTask(), 200L);
    }

    /**
     * Returns the value from the last refresh without measuring again.
     */
    public static boolean isLowMemory() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            return (Boolean) surgeon.surgeon$dispatch("2", new Object[0]);
        }
        return lowMemory;
    }
}
