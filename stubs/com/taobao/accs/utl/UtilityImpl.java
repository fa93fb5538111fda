/*
 * Stand-in for the push SDK's utilities (com.taobao.accs.utl), which no public registry serves.
 * No push SDK runs here, so no SDK device id (utdid) is ever stored or changed.
 */
package com.taobao.accs.utl;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

import java.util.List;

public final class UtilityImpl {

    private UtilityImpl() {
    }

    /** Whether the SDK's stored device id for this tag changed; never, without an SDK. */
    public static boolean utdidChanged(String tag, Context context) {
        return false;
    }

    /** The SDK's stored device id for this tag; none without an SDK. */
    public static String getUtdid(String tag, Context context) {
        return null;
    }

    /** Whether the code runs in the app's main process (named as the package). */
    public static boolean isMainProcess(Context context) {
        if (context == null) {
            return false;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return true;
        }
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes == null) {
            return true;
        }
        int pid = Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            if (info.pid == pid) {
                return context.getPackageName().equals(info.processName);
            }
        }
        return true;
    }
}
