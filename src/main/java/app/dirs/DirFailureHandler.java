package app.dirs;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

/**
 * Told when a folder the app needs can't be created; it records the failure with the state of the
 * external storage, which is the usual cause.
 */
public final class DirFailureHandler {

    private static final String TAG = "DirFailureHandler";

    private DirFailureHandler() {
    }

    public static void onCreateFailed(Context context) {
        String state = Environment.getExternalStorageState();
        String pkg = context != null ? context.getPackageName() : "?";
        Log.e(TAG, "folder creation failed for " + pkg + ", external storage state: " + state);
    }
}
