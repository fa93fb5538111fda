/*
 * Decides whether the code runs in the app's main process, the one named exactly like the package.
 * The process name comes from the running-process entry with this pid, else from the first line of
 * /proc/<pid>/cmdline, else from the application info or package name, else it becomes "unknown".
 * That name is then compared with the package name.
 */
package app.common;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.List;

public class ProcessChecker {
  /**
   * 是否主进程
   *
   * @param context Context
   * @return boolean
   */
  public static boolean isMainProcess(Context context) {
    int myPid = android.os.Process.myPid();
    ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();

    String processName = null;
    // pick first
    if (processes != null) {
      // Takes the first entry that matches this pid; a null list and null entries are skipped.
      for (int i = 0; i < processes.size(); i++) {
        ActivityManager.RunningAppProcessInfo info = processes.get(i);
        if (info != null && info.pid == myPid) {
          processName = info.processName;
          break;
        }
      }
    }

    // still null, pick cmdline
    if (TextUtils.isEmpty(processName)) {
      BufferedReader cmdlineReader = null;
      try {
        cmdlineReader =
            new BufferedReader(
                new InputStreamReader(
                    new FileInputStream("/proc/" + myPid + "/cmdline"), "iso-8859-1"));
        processName = cmdlineReader.readLine();
        // cmdline separates its arguments with NUL, so only the text before the first NUL is kept:
        // "app.pkg:push\0x" gives "app.pkg:push".
        if (processName != null && processName.indexOf('\0') >= 0) {
          processName = processName.substring(0, processName.indexOf('\0'));
        }
      } catch (Throwable ignored) {
      } finally {
        try {
          if (cmdlineReader != null) {
            cmdlineReader.close();
          }
        } catch (Throwable ignored) {
        }
      }
    }

    if (TextUtils.isEmpty(processName)) {
      ApplicationInfo info = context.getApplicationInfo();
      if (info != null) {
        // An empty process name in the info falls back to the package name, and the method then
        // returns true.
        processName = TextUtils.isEmpty(info.processName) ? context.getPackageName() : info.processName;
      }
    }

    if (TextUtils.isEmpty(processName)) {
      processName = "unknown";
    }
    String pkgName = context.getPackageName();
    return processName != null && processName.equals(pkgName);
  }
}
