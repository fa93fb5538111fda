/*
 * Writes error-level lines tagged "OAID" only after setDebugEnabled(true); errors add the stack
 * trace. Logging is off by default.
 */
package app.common;

import android.util.Log;

public class OaidLogger {
  private static boolean debug = false;

  public static void logMessage(String message) {
    if (debug) {
      Log.e("OAID", message);
    }
  }

  public static void logError(String method, Throwable e) {
    if (debug) {
      Log.e("OAID", method + "\n" + Log.getStackTraceString(e));
    }
  }

  public static void setDebugEnabled(boolean debug) {
    OaidLogger.debug = debug;
  }
}
