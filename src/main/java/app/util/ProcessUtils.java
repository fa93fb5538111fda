/*
 * Finds the current process name once by trying four sources in turn, and caches it for
 * getProcessName; isMainProcess compares that name with the package name and caches its answer
 * too. The sources are Application.getProcessName on newer releases,
 * ActivityThread.currentProcessName by reflection, the first line of /proc/self/cmdline, and
 * finally the ActivityManager entry matching this pid and uid.
 */
package app.util;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;

import appcontext.AppContextHolder;
import app.io.IoUtils;
import app.reflect.ReflectUtils;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.List;

public class ProcessUtils {

    /**
     * A one-element array that serves both as the cache slot and as the lock for filling it.
     */
    private static final String[] cachedProcessName = {null};

    private static Boolean cachedMainProcess;

    /**
     * 获取当前进程名
     */
    public static String getProcessName() {
        Context context = AppContextHolder.getContext();
        // Double-checked so only one thread runs the lookup at a time. A null result is not
        // cached, so a failed lookup is retried on the next call, and callers get "" when every
        // source fails.
        if (cachedProcessName[0] == null) {
            synchronized (cachedProcessName) {
                if (cachedProcessName[0] == null) {
                    cachedProcessName[0] = readProcessName(context);
                }
            }
        }

        String processName = cachedProcessName[0];
        return processName == null ? "" : processName;
    }

    /**
     * 多种方式获取进程名
     */
    @SuppressLint("NewApi")
    private static String readProcessName(Context context) {
        // Application.getProcessName exists from Android P; the second condition also admits O_MR1
        // preview builds.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
                || Build.VERSION.SDK_INT == Build.VERSION_CODES.O_MR1 && Build.VERSION.PREVIEW_SDK_INT > 0) {
            String processName = Application.getProcessName();
            if (!TextUtils.isEmpty(processName)) {
                return processName;
            }
        }
        try {
            // A failure of each source is logged, and the next source is tried.
            Method method = ReflectUtils.findMethod(Class.forName("android.app.ActivityThread"),
                    "currentProcessName");
            method.setAccessible(true);
            String processName = (String) method.invoke(null);
            if (processName != null && !processName.isEmpty()) {
                return processName;
            }
        } catch (Throwable throwable) {
            Log.e("ProcessUtil", "getProcessNameInternal reflect activity thread exception:" + throwable.getMessage());
        }
        BufferedReader reader = null;
        try {
            // cmdline holds NUL-separated arguments; trim strips the trailing NULs because it
            // removes every character up to U+0020 at both ends.
            reader = new BufferedReader(new InputStreamReader(new FileInputStream("/proc/self/cmdline"), StandardCharsets.US_ASCII));
            String line = reader.readLine();
            if (line != null) {
                String processName = line.trim();
                if (!processName.isEmpty()) {
                    return processName;
                }
            }
        } catch (Throwable throwable) {
            Log.e("ProcessUtil", "getProcessNameInternal parse cmdline exception:" + throwable.getMessage());
        } finally {
            IoUtils.closeQuietly(reader);
        }
        if (context != null) {
            try {
                int pid = Process.myPid();
                int uid = Process.myUid();
                ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                if (activityManager != null) {
                    List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = activityManager.getRunningAppProcesses();
                    if (runningAppProcesses != null) {
                        for (ActivityManager.RunningAppProcessInfo appProcess : runningAppProcesses) {
                            // Both pid and uid must match to pick this process's own entry.
                            if (appProcess.pid == pid && appProcess.uid == uid) {
                                return appProcess.processName;
                            }
                        }
                    }
                }
            } catch (Throwable throwable) {
                Log.e("ProcessUtil", "getProcessNameInternal getRunningAppProcesses exception:" + throwable.getMessage());
            }
        }
        // Returning null tells getProcessName that no source worked.
        return null;
    }

    /**
     * 判断当前进程是否为主进程
     */
    public static boolean isMainProcess() {
        if (cachedMainProcess == null) {
            // Cached on the first call, so a process named "pkg:remote" under package "pkg" stays
            // false, and an unknown name ("") also gives false.
            cachedMainProcess = AppContext.getPackageName().equals(getProcessName());
        }
        return cachedMainProcess;
    }
}
