/*
 * Detects whether the app runs on an Android emulator and reports the result as a stat event with
 * device and CPU details. It scores Build fields, reads system properties and checks for
 * emulator-specific files. Two caches are kept: sCachedStartupResult for the cheap Build-only
 * check and sCachedDetectResult for the full check. A hit in either check marks both caches true.
 * scheduleReport runs the full check once, ten seconds later, when a CMS switch allows it.
 * checkVirtualMachineUser runs the same check on a background thread and hands the result to a
 * pending capability query.
 */
package com.alrivik.startup;

import android.os.Build;
import android.os.Looper;
import android.util.Log;

import com.uc.sdk.ulog.ULog;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.flutter.plugin.subject.SubjectExportCallHandler;
import com.ucweb.common.util.thread.ThreadManager;

import cms.CmsConfig;

import cpu.CpuInfo;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import capabilitycheck.CapabilityCheckCallback;

import app.keyboard.SystemPropertyUtil;

public final class VirtualMachineUserUtil {

    /**
     * 全量异步探测完成后回调当前请求。
     */
    public interface DetectCallback {
    }

    /**
     * Marker for the property source handed to readSystemProperty; only whether it is null matters
     * there, since values always come from SystemPropertyUtil.
     */
    interface SystemPropertyReader {
    }

    /**
     * Empty default reader; detectVirtualMachine makes a fresh one on each call so that property
     * reads go ahead.
     */
    static final class DefaultSystemPropertyReader implements SystemPropertyReader {
    }

    /** Present only while emulator files may be probed. */
    static final class CloseAnimationEnd {
    }

    /**
     * Result of the Build-only check, null until first computed; detectVirtualMachine also sets it
     * to true when the full check finds a hit.
     */
    private static volatile Boolean sCachedStartupResult;
    /**
     * Result of the full check, null until computed; isStartupVirtualMachine sets it to TRUE on a
     * startup hit, so a later probing full check answers true without reading properties or files.
     */
    private static volatile Boolean sCachedDetectResult;
    /**
     * Makes scheduleReport post its delayed report once per process; it is cleared only when
     * posting throws.
     */
    private static volatile boolean sReportScheduled;

    /**
     * 仅用于启动早期提取模拟器 Build 特征；该方法只读 Build 字段，不读取任何系统属性。
     */
    public static boolean isStartupVirtualMachine() {
        // Any failure is logged and answers false; that false is not written to the cache.
        try {
            Boolean cached = sCachedStartupResult;
            if (cached != null) {
                return cached;
            }
            BuildInfo info = BuildInfo.collect();
            // Threshold 4. An x86 ABI alone scores 4 and counts, and so do a product containing
            // "sdk" (2) plus a device containing "generic" (2); "generic" in the fingerprint alone
            // gives only 2 and does not.
            boolean result = scoreEmulatorSignals(info) >= 4;
            // Cached even when false, so later calls skip the Build reads; only
            // detectVirtualMachine can later turn it to true.
            sCachedStartupResult = result;
            if (result) {
                try {
                    Log.e(
                        "VirtualMachineUserUtil",
                        "startup isVirtualMachineUser=" + result + ", params=" + buildReportParams("startup", result, info, false)
                    );
                } catch (Throwable e) {
                    Log.e("VirtualMachineUserUtil", "startup virtual machine log failed", e);
                }
            }
            // A startup hit also fills the full-check cache, so detectVirtualMachine(true) returns
            // true at once; a startup miss leaves the full check free to decide.
            if (result) {
                sCachedDetectResult = Boolean.TRUE;
            }
            return result;
        } catch (Throwable e) {
            Log.e("VirtualMachineUserUtil", "startup virtual machine detection failed", e);
            return false;
        }
    }

    public static void scheduleReport() {
        // The check-and-set runs under the class lock, so two callers cannot both post the report.
        synchronized (VirtualMachineUserUtil.class) {
            if (sReportScheduled) {
                return;
            }
            sReportScheduled = true;
        }
        try {
            ThreadManager.postDelayed(
                0,
                new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Starts as enabled and stays on if the CMS read throws; any returned
                            // value other than "1" turns detection and reporting off.
                            boolean enabled = true;
                            try {
                                enabled = "1".equals(CmsConfig.getParam(
                                    "cms_detect_virtual_machine_user_enable", "1"));
                            } catch (Throwable e) {
                                Log.e("VirtualMachineUserUtil", "read virtual machine detect cms failed, use default enabled", e);
                            }
                            if (!enabled) {
                                return;
                            }
                            // Full check with file probing; a cached full result answers without
                            // probing again.
                            boolean flag = detectVirtualMachine(true);
                            // Build fields are collected afresh for the report, which uses check
                            // type "full" and includes the heavy CPU fields.
                            reportDetection("full", flag, BuildInfo.collect(), true);
                        } catch (Throwable e) {
                            Log.e("VirtualMachineUserUtil", "report virtual machine detection failed", e);
                        }
                    }
                },
                10_000
            );
        } catch (Throwable e) {
            // Posting failed, so the flag is cleared and a later call may schedule the report
            // again.
            resetReportFlag();
            Log.e("VirtualMachineUserUtil", "schedule virtual machine report failed", e);
        }
    }

    /**
     * Logs the result, then sends it to ULog and as a StatAgent event with id 19999. Params are
     * always built on the calling thread; off the main thread the sends run inline, and on the
     * main thread they move to ThreadManager.execute.
     */
    static void reportDetection(String checkType, boolean isVirtualMachineUser, BuildInfo info, boolean includeHeavyCpuInfo) {
        try {
            final Map<String, String> params = buildReportParams(checkType, isVirtualMachineUser, info, includeHeavyCpuInfo);
            final String message = "isVirtualMachineUser=" + isVirtualMachineUser + ", params=" + params;
            Log.e("VirtualMachineUserUtil", message);
            boolean offMainThread = false;
            try {
                // If the looper comparison throws, offMainThread stays false and the sending takes
                // the background path.
                offMainThread = Looper.getMainLooper() != Looper.myLooper();
            } catch (Throwable ignored) {
            }
            if (offMainThread) {
                // Each send has its own catch, so a ULog failure does not stop the stat event.
                try {
                    ULog.e("VirtualMachineUserUtil", message);
                } catch (Throwable ignored) {
                }
                try {
                    StatAgent.onEvent(null, 19999, "virtual_machine_user", null, null, null, params);
                } catch (Throwable ignored) {
                }
                return;
            }
            // 主线程上转到后台上报
            ThreadManager.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        try {
                            ULog.e("VirtualMachineUserUtil", message);
                        } catch (Throwable ignored) {
                        }
                    } catch (Throwable e) {
                        Log.e("VirtualMachineUserUtil", "background virtual machine report failed", e);
                        return;
                    }
                    // Sends the stat event with the same params map captured from the caller's
                    // thread.
                    try {
                        StatAgent.onEvent(null, 19999, "virtual_machine_user", null, null, null, params);
                    } catch (Throwable ignored) {
                    }
                }
            });
        } catch (Throwable e) {
            Log.e("VirtualMachineUserUtil", "virtual machine report failed", e);
        }
    }

    /**
     * Detection runs in the background. When the CMS switch is off, false is still delivered. The
     * callback is cast to CapabilityCheckCallback; any other type throws there, the error is
     * logged, and the query is not completed.
     */
    public static void checkVirtualMachineUser(final DetectCallback callback) {
        // 后台逐项读取所有探测特征，先从 Build 和 QEMU 证据判断，再按需补充系统属性评分。
        try {
            // The CMS read and the detection both run on the background thread; the caller gets
            // the answer only through the callback.
            ThreadManager.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        boolean enabled = true;
                        try {
                            enabled = "1".equals(CmsConfig.getParam(
                                "cms_detect_virtual_machine_user_enable", "1"));
                        } catch (Throwable e) {
                            Log.e("VirtualMachineUserUtil", "read virtual machine detect cms failed, use default enabled", e);
                        }
                        boolean result = false;
                        if (enabled) {
                            // Reuses any cached full result, including a hit recorded by
                            // isStartupVirtualMachine.
                            result = detectVirtualMachine(true);
                        }
                        // With a null callback the check still runs and fills the cache, but
                        // nothing is delivered.
                        if (callback != null) {
                            // 把探测结果返回给原始查询
                            CapabilityCheckCallback pendingQuery = (CapabilityCheckCallback) callback;
                            // Passes the query's handler, busy, completion and result fields
                            // through together with the detection boolean.
                            SubjectExportCallHandler.deliverDeviceCapability(pendingQuery.handler, pendingQuery.busy, pendingQuery.completion, pendingQuery.result, result);
                        }
                    } catch (Throwable e) {
                        Log.e("VirtualMachineUserUtil", "async full virtual machine detection failed", e);
                    }
                }
            });
        } catch (Throwable e) {
            Log.e("VirtualMachineUserUtil", "schedule full virtual machine detection failed", e);
        }
    }

    /**
     * The qemu kernel property set to "1", or an emulator file when probing, answers true at once.
     * Otherwise the Build score plus the property scores are compared against the same threshold
     * of 4. Every hit sets both caches to true.
     */
    static boolean detectVirtualMachine(boolean probeEmulatorFiles) {
        Boolean cached = sCachedDetectResult;
        // The cache is used only when probing files, so calls without probing always recompute.
        if (cached != null && probeEmulatorFiles) {// 已探测过
            return cached;
        }

        BuildInfo info = BuildInfo.collect();
        SystemPropertyReader reader = new DefaultSystemPropertyReader();
        // The token only gates hasEmulatorFile; when it is null, that method answers false.
        CloseAnimationEnd filePathScanBudget = probeEmulatorFiles ? new CloseAnimationEnd() : null;

        // readSystemProperty trims and lower-cases the value, so " 1 " also matches.
        if ("1".equals(readSystemProperty(reader, "ro.kernel.qemu"))) {
            sCachedDetectResult = true;
            sCachedStartupResult = true;
            return true;
        }
        if (probeEmulatorFiles && hasEmulatorFile(filePathScanBudget)) { // 模拟器特征文件
            sCachedDetectResult = true;
            sCachedStartupResult = true;
            return true;
        }

        int score = scoreEmulatorSignals(info);

        // Each of the eight keys adds 2 when its value holds any emulator keyword. These
        // properties overlap the Build fields, so one trait can count twice. For example,
        // Build.HARDWARE "ranchu" scores 4 in scoreEmulatorSignals, and ro.hardware "ranchu" adds
        // 2 more.
        String[] hardwareKeys = HARDWARE_PROPERTY_KEYS;
        for (int i = 0; i < hardwareKeys.length; i++) {
            if (containsAnyIgnoreCase(readSystemProperty(reader, hardwareKeys[i]), EMULATOR_MODEL_KEYWORDS)) {
                score += 2;
            }
        }

        // qemud 相关服务正在运行
        if ("running".equals(readSystemProperty(reader, "init.svc.qemud"))
            || "running".equals(readSystemProperty(reader, "init.svc.qemu-props"))) {
            // Either qemud service running adds 3, so one more 2-point signal is enough to reach
            // the threshold.
            score += 3;
        }

        boolean result = score >= 4;
        // A miss found without file probing stays uncached, so a later probing call still checks
        // the files.
        if (probeEmulatorFiles || result) {// 读了文件即缓存；未读文件时只缓存命中结果
            sCachedDetectResult = result;
        }
        if (result) {
            sCachedStartupResult = true;
        }
        return result;
    }

    /**
     * Builds the string map used for the log line and the stat event. Build fields and most CPU
     * values fall back to an empty string when missing or when a read fails.
     */
    private static Map<String, String> buildReportParams(String checkType, boolean isVirtualMachineUser, BuildInfo info, boolean includeHeavyCpuInfo) {
        Map<String, String> params = new HashMap<>();
        params.put("is_vm", isVirtualMachineUser ? "1" : "0");
        params.put("check_type", checkType == null ? "" : checkType);
        params.put("include_heavy_cpu", includeHeavyCpuInfo ? "1" : "0");
        String cpuAbi = info == null ? "" : info.cpuAbi;
        params.put("cpu_abi", cpuAbi == null ? "" : cpuAbi);
        String supportedAbis = "";
        try {
            // The ABIs are joined with commas; for example {"arm64-v8a","armeabi-v7a"} becomes
            // "arm64-v8a,armeabi-v7a". An empty list or a failed read leaves "".
            String[] abis = Build.SUPPORTED_ABIS;
            if (abis != null && abis.length > 0) {
                StringBuilder builder = new StringBuilder();
                for (String abi : abis) {
                    if (builder.length() > 0) {
                        builder.append(',');
                    }
                    builder.append(abi);
                }
                supportedAbis = builder.toString();
            }
        } catch (Throwable ignored) {
        }
        params.put("supported_abis", supportedAbis == null ? "" : supportedAbis);
        String brand = info == null ? "" : info.brand;
        params.put("brand", brand == null ? "" : brand);
        String manufacturer = info == null ? "" : info.manufacturer;
        params.put("manufacturer", manufacturer == null ? "" : manufacturer);
        String model = info == null ? "" : info.model;
        params.put("model", model == null ? "" : model);
        String device = info == null ? "" : info.device;
        params.put("device", device == null ? "" : device);
        String product = info == null ? "" : info.product;
        params.put("product", product == null ? "" : product);
        String hardware = info == null ? "" : info.hardware;
        params.put("hardware", hardware == null ? "" : hardware);
        String fingerprint = info == null ? "" : info.fingerprint;
        params.put("fingerprint", fingerprint == null ? "" : fingerprint);

        // The CPU fields are added only for the full report. Each read has its own catch, so one
        // failing reader leaves just its own key empty.
        if (includeHeavyCpuInfo) {
            String cpuCoreCount = "";
            try {
                cpuCoreCount = String.valueOf(CpuInfo.getCoreCount());
            } catch (Throwable ignored) {
            }
            params.put("cpu_core_count", cpuCoreCount == null ? "" : cpuCoreCount);
            String cpuMaxFreq = "";
            try {
                cpuMaxFreq = String.valueOf(CpuInfo.getMaxFreq());
            } catch (Throwable ignored) {
            }
            params.put("cpu_max_freq", cpuMaxFreq == null ? "" : cpuMaxFreq);
            String cpuInfoArch = "";
            try {
                cpuInfoArch = CpuInfo.getCpuInfoArch();
            } catch (Throwable ignored) {
            }
            params.put("cpu_info_arch", cpuInfoArch == null ? "" : cpuInfoArch);
            String cpuInfoArchit = "";
            try {
                cpuInfoArchit = CpuInfo.getCpuInfoArchitecture();
            } catch (Throwable ignored) {
            }
            params.put("cpu_info_archit", cpuInfoArchit == null ? "" : cpuInfoArchit);
            String cpuInfoVfp = "";
            try {
                cpuInfoVfp = CpuInfo.getCpuInfoVfp();
            } catch (Throwable ignored) {
            }
            params.put("cpu_info_vfp", cpuInfoVfp == null ? "" : cpuInfoVfp);
            String runtimeArch = "";
            try {
                runtimeArch = CpuInfo.getRuntimeArch();
            } catch (Throwable ignored) {
            }
            params.put("runtime_arch", runtimeArch);
            String nativeLibArch = "";
            try {
                nativeLibArch = String.valueOf(CpuInfo.getNativeLibArch());
            } catch (Throwable ignored) {
            }
            params.put("native_lib_arch", nativeLibArch == null ? "" : nativeLibArch);
        }
        return params;
    }

    /**
     * Build-only score. Hardware, manufacturer and an x86 ABI weigh 4 each, enough on their own;
     * model weighs 3; product, device, fingerprint and the generic brand-plus-device pair weigh 2
     * each. An ABI of "x86_64" contains "x86" and scores 4.
     */
    private static int scoreEmulatorSignals(BuildInfo info) {
        int score = 0;
        if (containsAnyIgnoreCase(info.hardware,
            "goldfish", "ranchu", "vbox", "nox", "ttvm", "microvirt")) {
            score += 4;
        }
        if (containsAnyIgnoreCase(info.manufacturer, "genymotion",
            "nox", "bluestacks", "microvirt")) {
            score += 4;
        }
        if (containsAnyIgnoreCase(info.model,
            "android sdk built for", "emulator",
            "sdk_gphone", "sdk_phone")) {
            score += 3;
        }
        if (containsAnyIgnoreCase(info.product,
            "sdk", "sdk_gphone", "vbox", "nox", "ttvm", "microvirt")) {
            score += 2;
        }
        if (containsAnyIgnoreCase(info.device,
            "generic", "generic_x86", "vbox", "nox", "ttvm", "microvirt")) {
            score += 2;
        }
        if (containsAnyIgnoreCase(info.fingerprint,
            "generic", "sdk_gphone", "goldfish", "ranchu", "vbox", "nox")) {
            score += 2;
        }
        // Adds to the device rule's points, so a device "generic_x86" with brand "generic" scores
        // 2 + 2 = 4 and passes.
        if (containsAnyIgnoreCase(info.brand, "generic")
            && containsAnyIgnoreCase(info.device, "generic")) {
            score += 2;
        }
        if (containsAnyIgnoreCase(info.cpuAbi, "x86")) {
            score += 4;
        }
        return score;
    }

    /**
     * The reader argument only gates the read. The value comes from SystemPropertyUtil with "" as
     * the default and is trimmed and lower-cased with Locale.US, so keyword matches ignore case;
     * failures give "".
     */
    private static String readSystemProperty(SystemPropertyReader reader, String key) {
        if (reader == null) {
            return "";
        }
        String value = "";
        try {
            value = SystemPropertyUtil.get(key, "");
        } catch (Throwable ignored) {
        }
        return value == null ? "" : value.trim().toLowerCase(Locale.US);
    }

    //---- static lists and utilities
    private static final String[] EMULATOR_FILE_PATHS = {
        "/dev/qemu_pipe",
        "/dev/socket/qemud",
        "/dev/socket/genyd",
        "/dev/socket/baseband_genyd",
        "/sys/qemu_trace",
        "/system/bin/qemu-props",
        "/system/bin/androVM-prop",
        "/system/bin/nox-prop",
        "/system/bin/ttVM-prop",
        "/system/bin/microvirt-prop",
        "/system/bin/androVM-vbox-sf",
        "/system/etc/init.goldfish.sh",
        "/system/lib/libc_malloc_debug_qemu.so",
        "/fstab.goldfish",
        "/fstab.ranchu",
    };

    private static final String[] HARDWARE_PROPERTY_KEYS = {
        "ro.hardware",
        "ro.boot.hardware",
        "ro.product.model",
        "ro.product.manufacturer",
        "ro.product.brand",
        "ro.product.device",
        "ro.product.name",
        "ro.build.fingerprint",
    };

    private static final String[] EMULATOR_MODEL_KEYWORDS = {
        "android sdk built for",
        "emulator",
        "genymotion",
        "goldfish",
        "ranchu",
        "sdk_gphone",
        "sdk_phone",
        "vbox",
        "vbox86",
        "nox",
        "ttvm",
        "microvirt",
        "bluestacks",
        "ldplayer",
        "droid4x",
        "andy",
        "memu",
        "remix",
    };

    /**
     * Stops at the first of the fifteen listed paths that exists; a null token returns false
     * without touching the file system.
     */
    private static boolean hasEmulatorFile(CloseAnimationEnd budget) {
        if (budget == null) {
            return false;
        }
        String[] paths = EMULATOR_FILE_PATHS;
        for (int i = 0; i < paths.length; i++) {
            if (exists(paths[i])) {
                return true;
            }
        }
        return false;
    }

    /**
     * A path whose check throws, for example a security exception, counts as absent.
     */
    private static boolean exists(String path) {
        try {
            File file = new File(path);
            return file.exists();
        } catch (Throwable ignored) {
            return false;
        }
    }

    /**
     * Substring test after lower-casing both sides with Locale.US; for example, "Android SDK built
     * for x86" matches "android sdk built for". A null or empty value, a null array or empty
     * needles never match.
     */
    private static boolean containsAnyIgnoreCase(String value, String... needles) {
        if (isBlank(value) || needles == null) {
            return false;
        }
        String lowerValue = value.toLowerCase(Locale.US);
        for (int i = 0; i < needles.length; i++) {
            String needle = needles[i];
            if (!isBlank(needle)
                && lowerValue.contains(needle.toLowerCase(Locale.US))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only null and zero length count as blank; a string of spaces does not.
     */
    private static boolean isBlank(String value) {
        return value == null || value.length() == 0;
    }

    /**
     * Synchronized on the class, the same lock scheduleReport holds when it sets the flag.
     */
    private static synchronized void resetReportFlag() {
        sReportScheduled = false;
    }

    /**
     * Snapshot of the Build identity fields plus the primary ABI. A field read that throws yields
     * ""; a Build value that is null stays null and is handled by containsAnyIgnoreCase and
     * buildReportParams.
     */
    static final class BuildInfo {
        private enum Field {
            FINGERPRINT,
            MODEL,
            MANUFACTURER,
            BRAND,
            DEVICE,
            PRODUCT,
            HARDWARE
        }

        static BuildInfo collect() {
            BuildInfo info = new BuildInfo();
            info.fingerprint = readBuildField(Field.FINGERPRINT);
            info.model = readBuildField(Field.MODEL);
            info.manufacturer = readBuildField(Field.MANUFACTURER);
            info.brand = readBuildField(Field.BRAND);
            info.device = readBuildField(Field.DEVICE);
            info.product = readBuildField(Field.PRODUCT);
            info.hardware = readBuildField(Field.HARDWARE);
            String abi = "";
            try {
                String[] abis = Build.SUPPORTED_ABIS;
                // Takes the first SUPPORTED_ABIS entry and falls back to the legacy CPU_ABI when
                // the list is null or empty.
                abi = abis != null && abis.length > 0 ? abis[0] : Build.CPU_ABI;
            } catch (Throwable ignored) {
            }
            info.cpuAbi = abi;
            return info;
        }

        private static String readBuildField(Field field) {
            try {
                switch (field) {
                case FINGERPRINT:
                    return Build.FINGERPRINT;
                case MODEL:
                    return Build.MODEL;
                case MANUFACTURER:
                    return Build.MANUFACTURER;
                case BRAND:
                    return Build.BRAND;
                case DEVICE:
                    return Build.DEVICE;
                case PRODUCT:
                    return Build.PRODUCT;
                case HARDWARE:
                    return Build.HARDWARE;
                default:
                    return "";
                }
            } catch (Throwable e) {
                return "";
            }
        }

        String fingerprint;
        String model;
        String manufacturer;
        String brand;
        String device;
        String product;
        String hardware;
        String cpuAbi;
    }

}
