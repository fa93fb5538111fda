/*
 * Stand-in for the EFS tracing SDK's internal logger (a tracing service that no public registry
 * serves), under the name its callers use. Messages go to the Android log when its tag is
 * loggable at debug level.
 */
package com.efs.tracing;

import android.util.Log;

public final class BackClickListener {

    private BackClickListener() {
    }

    public static void log(String tag, String message) {
        String t = tag != null && tag.length() <= 23 ? tag : "WPK.Trace";
        if (Log.isLoggable(t, Log.DEBUG)) {
            Log.d(t, String.valueOf(message));
        }
    }
}
