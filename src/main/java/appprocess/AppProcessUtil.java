package appprocess;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Process;

import java.util.List;

/** Tells whether code runs in the app's main process (whose name is the package name). */
public final class AppProcessUtil {

    private static String sProcessName;

    private AppProcessUtil() {
    }

    public static boolean checkProcess(Context context) {
        if (context == null) {
            return false;
        }
        return context.getPackageName().equals(currentProcessName(context));
    }

    /** Whether this is the app's main process; same as {@link #checkProcess}. */
    public static boolean isMainProcess(Context context) {
        return checkProcess(context);
    }

    /** Work that must run once per app, such as tracing, is allowed only in the main process. */
    public static boolean isAllowed(Context context) {
        return checkProcess(context);
    }

    private static synchronized String currentProcessName(Context context) {
        if (sProcessName != null) {
            return sProcessName;
        }
        String name = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            name = Application.getProcessName();
        } else {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> processes = am != null ? am.getRunningAppProcesses() : null;
            if (processes != null) {
                int pid = Process.myPid();
                for (ActivityManager.RunningAppProcessInfo info : processes) {
                    if (info.pid == pid) {
                        name = info.processName;
                        break;
                    }
                }
            }
        }
        sProcessName = name;
        return name;
    }
}
