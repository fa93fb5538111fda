package com.ucweb.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Process;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.ucweb.common.util.thread.ThreadManager;

import app.context.ApplicationContextHolder;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Device and system helpers: the soft keyboard, the maker and ROM of the device, how capable it
 * is (CPU cores, memory, 64-bit), date formats and deferred garbage collection.
 * The values for which the tree names no remote key stay at their defaults.
 */
public final class SystemUtil {
    public static final int sdkVersion = Build.VERSION.SDK_INT;
    public static final int sdkInt = Build.VERSION.SDK_INT;

    private static final long GB = 1024L * 1024L * 1024L;
    private static volatile long sTotalMemory = -1L;

    private SystemUtil() {
    }

    // ---- soft keyboard ----

    private static InputMethodManager imm(Context context) {
        Context c = context != null ? context : ApplicationContextHolder.getInstance().getContext();
        return c == null ? null : (InputMethodManager) c.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    /** Hides the soft keyboard that {@code view}'s window shows. */
    public static void hideSoftInput(Context context, View view) {
        InputMethodManager imm = imm(context);
        if (imm != null && view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void hideInputMethod(Context context, View view) {
        hideSoftInput(context, view);
    }

    public static void hideKeyboard(Context context, View view) {
        hideSoftInput(context, view);
    }

    public static void hideSoftKeyboard(Context context, View view) {
        hideSoftInput(context, view);
    }

    public static void j(Context context, View view) {
        hideSoftInput(context, view);
    }

    /** Focuses {@code view} and shows the soft keyboard for it. */
    public static void showSoftInput(Context context, View view) {
        InputMethodManager imm = imm(context);
        if (imm == null || view == null) {
            return;
        }
        view.requestFocus();
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    /** Shows the soft keyboard for the focused view of {@code context} (an activity), or forces it. */
    public static void showSoftInput(Context context) {
        InputMethodManager imm = imm(context);
        if (imm == null) {
            return;
        }
        View focus = context instanceof Activity ? ((Activity) context).getCurrentFocus() : null;
        if (focus != null) {
            imm.showSoftInput(focus, InputMethodManager.SHOW_IMPLICIT);
        } else {
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
        }
    }

    public static void showSoftInputLegacy(Context context) {
        showSoftInput(context);
    }

    public static void showSoftInputForView(Context context, View view) {
        showSoftInput(context, view);
    }

    public static void showSoftKeyboard(Context context, View view) {
        showSoftInput(context, view);
    }

    public static void showSoftKeyboard(Context context) {
        showSoftInput(context);
    }

    public static void showKeyboardForView(Context context, View view) {
        showSoftInput(context, view);
    }

    public static void showKeyboard(Context context) {
        showSoftInput(context);
    }

    public static void r(Context context, View view) {
        showSoftInput(context, view);
    }

    public static void r(Context context) {
        showSoftInput(context);
    }

    // ---- maker and ROM ----

    private static boolean brandOrMaker(String... names) {
        for (String name : names) {
            if (name.equalsIgnoreCase(Build.BRAND) || name.equalsIgnoreCase(Build.MANUFACTURER)) {
                return true;
            }
        }
        return false;
    }

    private static String systemProperty(String key) {
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Object v = c.getMethod("get", String.class, String.class).invoke(null, key, "");
            return v == null ? "" : v.toString();
        } catch (Exception e) {
            return "";
        }
    }

    public static boolean isOppo() {
        return brandOrMaker("oppo", "realme", "oneplus");
    }

    public static boolean isVivo() {
        return brandOrMaker("vivo", "iqoo");
    }

    public static boolean isXiaomi() {
        return brandOrMaker("xiaomi", "redmi");
    }

    public static boolean isXiaomiBrand() {
        return "xiaomi".equalsIgnoreCase(Build.BRAND);
    }

    public static boolean isHuawei() {
        return brandOrMaker("huawei", "honor");
    }

    public static boolean isMiui() {
        return !systemProperty("ro.miui.ui.version.name").isEmpty();
    }

    /** A maker whose system media scanner needs the extra handling: vivo. */
    public static boolean isSpecialBrand() {
        return "vivo".equalsIgnoreCase(Build.BRAND);
    }

    /** A vivo system (Funtouch / Origin OS), whatever the brand. */
    public static boolean isSpecialRom() {
        return !systemProperty("ro.vivo.os.version").isEmpty();
    }

    /**
     * Whether a custom notification view should draw its own header: before Android 7 the system
     * draws none, and the OPPO and vivo systems leave it out of custom views.
     */
    public static boolean isNotificationHeaderSupported() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.N || isOppo() || isVivo();
    }

    public static boolean shouldShowNotificationHeader() {
        return isNotificationHeaderSupported();
    }

    public static boolean needNotificationHeader() {
        return isNotificationHeaderSupported();
    }

    /** Android 8.0 refuses a fixed orientation on a translucent activity. */
    public static boolean needResetOrientation() {
        return Build.VERSION.SDK_INT == Build.VERSION_CODES.O;
    }

    /** Whether list items' layout params are left as they are (CMS switch, off by default). */
    public static boolean isLayoutParamsFixDisabled() {
        return false;
    }

    public static boolean isLayoutParamsCompatible() {
        return isLayoutParamsFixDisabled();
    }

    // ---- capability ----

    public static int getCpuCoreCount() {
        return Runtime.getRuntime().availableProcessors();
    }

    public static int getCpuCount() {
        return getCpuCoreCount();
    }

    /** Whether this process runs 64-bit code. */
    public static boolean is64Bit() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return Process.is64Bit();
        }
        String arch = System.getProperty("os.arch", "");
        return arch.contains("64");
    }

    public static boolean is64BitRuntime() {
        return is64Bit();
    }

    /** Whether the process runs the device's preferred ABI. */
    public static boolean isPrimaryAbi() {
        String[] abis = Build.SUPPORTED_ABIS;
        if (abis == null || abis.length == 0) {
            return true;
        }
        return abis[0].contains("64") == is64Bit();
    }

    /** Total RAM in bytes, read once from /proc/meminfo (0 when unreadable). */
    private static long totalMemory() {
        long total = sTotalMemory;
        if (total >= 0) {
            return total;
        }
        total = 0L;
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/meminfo"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.startsWith("MemTotal:")) {
                    String digits = line.replaceAll("\\D+", "");
                    total = digits.isEmpty() ? 0L : Long.parseLong(digits) * 1024L;
                    break;
                }
            }
        } catch (IOException | NumberFormatException ignored) {
            total = 0L;
        }
        sTotalMemory = total;
        return total;
    }

    /** At least 8 cores and 6 GB of RAM. */
    public static boolean isHighEndDevice() {
        return getCpuCoreCount() >= 8 && totalMemory() >= 6 * GB;
    }

    public static boolean isHighPerformanceDevice() {
        return isHighEndDevice();
    }

    /** 64-bit, at least 4 cores and 3 GB of RAM: enough for on-device models. */
    public static boolean isDeviceSupported() {
        return is64Bit() && getCpuCoreCount() >= 4 && totalMemory() >= 3 * GB;
    }

    public static boolean isCapableDevice() {
        return isDeviceSupported();
    }

    public static boolean isDeviceCapable() {
        return isDeviceSupported();
    }

    // ---- app ----

    public static boolean isDebug() {
        Context c = ApplicationContextHolder.getInstance().getContext();
        return c != null && (c.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /** The package that installed this app, or "" when unknown. */
    @SuppressWarnings("deprecation")
    public static String getInstallPackage() {
        Context c = ApplicationContextHolder.getInstance().getContext();
        if (c == null) {
            return "";
        }
        try {
            String installer;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                installer = c.getPackageManager().getInstallSourceInfo(c.getPackageName()).getInstallingPackageName();
            } else {
                installer = c.getPackageManager().getInstallerPackageName(c.getPackageName());
            }
            return installer == null ? "" : installer;
        } catch (Exception e) {
            return "";
        }
    }

    // ---- dates ----

    /** A new formatter for {@code pattern} (formatters are not thread-safe, so none is shared). */
    public static SimpleDateFormat getDateFormat(String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault());
    }

    public static SimpleDateFormat createDateFormat(String pattern) {
        return getDateFormat(pattern);
    }

    // ---- memory ----

    /** Asks for a garbage collection after {@code delayMillis}, off the main thread. */
    public static void triggerGc(long delayMillis) {
        ThreadManager.postDelayed(ThreadManager.THREAD_BACKGROUND, System::gc, delayMillis);
    }

    public static void gcDelayed(long delayMillis) {
        triggerGc(delayMillis);
    }

    public static void scheduleMemoryRelease(long delayMillis) {
        triggerGc(delayMillis);
    }
}
