package saveform;

import android.util.Log;

/** Log of the saved-form (remembered passwords) feature and its data migration. */
public final class SaveFormLogger {

    private static final String TAG = "SaveForm";

    private SaveFormLogger() {
    }

    public static void log(String message) {
        Log.i(TAG, String.valueOf(message));
    }
}
