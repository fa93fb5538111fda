/*
 * Finds the current process's name and tells whether it is the app's main process.
 * resolveProcessName tries four sources in turn: Application.getProcessName on newer releases,
 * ActivityThread.currentProcessName by reflection, /proc/self/cmdline, then the ActivityManager's
 * running-process list. It returns the first non-empty answer, or null. getProcessName caches a
 * non-null result with double-checked locking, and isMainProcess caches its comparison against
 * AppContext's package name.
 */
package app.keyboard;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.List;

import ioutil.IoCloseUtil;
import app.reflect.ReflectUtils;
import appcontext.AppContextHolder;

public class ProcessUtil {
    public static final String TAG = "ProcessUtil";
    /**
     * This one-element array is both the cache slot and the lock object; a null slot means not yet
     * resolved, so a failed lookup is tried again on the next call.
     */
    private static final String[] processNameCache = {null};
    private static Boolean isMainProcessCache = null;

    public static boolean isMainProcess() {
        // This lazy set takes no lock, so concurrent first calls may each compute and store the
        // result.
        if (isMainProcessCache == null) {
            isMainProcessCache = AppContext.getPackageName().equals(getProcessName());
        }
        return isMainProcessCache;
    }

    public static String getProcessName() {
        Context c = AppContextHolder.getContext();
        String[] cache = processNameCache;
        if (cache[0] == null) {
            synchronized (cache) {
                // The slot is checked again inside the lock so that only one thread runs the
                // lookup while the name is missing.
                if (cache[0] == null) {
                    String[] cache2 = processNameCache;
                    cache2[0] = resolveProcessName(c);
                }
            }
        }
        String result = cache[0];
        // An unresolved name comes back as "", so callers never see null.
        return result != null ? result : "";
    }

    @SuppressLint("NewApi")
    private static String resolveProcessName(Context c) {
        int sdk = Build.VERSION.SDK_INT;
        boolean isP = sdk >= Build.VERSION_CODES.P;
        // Application.getProcessName exists from API 28; an O_MR1 preview build, where
        // PREVIEW_SDK_INT is above zero, is also let through.
        if (isP || (sdk == Build.VERSION_CODES.O_MR1 && Build.VERSION.PREVIEW_SDK_INT > 0)) {
            String name = Application.getProcessName();
            if (!TextUtils.isEmpty(name)) {
                return name;
            }
        }
        try {
            // Reflection on the hidden ActivityThread; any failure is logged and the next source
            // is tried.
            Class acl = Class.forName("android.app.ActivityThread");
            Method m = ReflectUtils.findMethod(acl, "currentProcessName");
            m.setAccessible(true);
            Object result = m.invoke(null, new Object[0]);
            String name3 = result != null ? (String) result : null;
            if (name3 != null && !name3.isEmpty()) {
                return name3;
            }
        } catch (Throwable exp) {
            Log.e(TAG, "getProcessNameInternal reflect activity thread exception:" + exp.getMessage());
        }
        BufferedReader reader = null;
        try {
            // cmdline holds the process name followed by NUL-separated arguments; trim strips
            // leading and trailing characters up to U+0020, which include NUL.
            InputStreamReader in = new InputStreamReader(new FileInputStream("/proc/self/cmdline"), StandardCharsets.US_ASCII);
            reader = new BufferedReader(in);
            String line = reader.readLine();
            if (line != null && (line = line.trim()) != null && !line.isEmpty()) {
                return line;
            }
        } catch (Throwable exp2) {
            Log.e(TAG, "getProcessNameInternal parse cmdline exception:" + exp2.getMessage());
        } finally {
            IoCloseUtil.closeQuietly(reader);
        }
        // As a last resort, this process's pid and uid are matched against the running-process
        // list; the step is skipped when no Context is available.
        if (c != null) {
            try {
                int pid = android.os.Process.myPid();
                int uid = android.os.Process.myUid();
                ActivityManager am = (ActivityManager) c.getSystemService(Context.ACTIVITY_SERVICE);
                if (am != null) {
                    List<ActivityManager.RunningAppProcessInfo> procs = am.getRunningAppProcesses();
                    if (procs != null) {
                        for (ActivityManager.RunningAppProcessInfo proc : procs) {
                            if (proc.pid == pid && proc.uid == uid) {
                                return proc.processName;
                            }
                        }
                    }
                }
            } catch (Throwable exp3) {
                Log.e(TAG, "getProcessNameInternal getRunningAppProcesses exception:" + exp3.getMessage());
            }
        }
        return null;
    }
}
