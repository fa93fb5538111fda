/*
 * Sends plugin log lines under the tag DbPlugin, to Logcat at error level in dev-release builds
 * and to ULog at info level otherwise.
 */
package app.photo.db;

import android.util.Log;

import com.uc.sdk.ulog.ULog;
import com.alrivik.config.ReleaseConfig;

public class DbLog {
    public static void log(String message) {
        if (ReleaseConfig.isDevRelease()) {
            Log.e("DbPlugin", message);
        } else {
            ULog.i("DbPlugin", message);
        }

    }
}
