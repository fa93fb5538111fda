/*
 * Routes log calls by FileDirs.useSystemLog. Info goes to the platform Logger only when the flag
 * is off. Errors go to android.util.Log when it is on and to Logger otherwise. Debug and report
 * calls are discarded.
 */
package app.logging;

import android.util.Log;

import com.norveza.platform.framework.util.Logger;

import java.util.Map;

import app.common.FileDirs;
import app.log.LogHandler;

public class PlatformLogger implements LogHandler {
    @Override
    public void i(String tag, String info) {
        if (!FileDirs.useSystemLog) {
            Logger.info(tag, info);
        }
    }

    @Override
    public void d(String tag, String debugInfo) {
    }

    @Override
    public void report(String service, String info, Map<String, String> args, Throwable throwable) {
    }

    @Override
    public void e(String tag, String errorInfo) {
        if (FileDirs.useSystemLog) {
            Log.e(tag, errorInfo);
        } else {
            Logger.error(tag, errorInfo, null, true);
        }
    }
}
