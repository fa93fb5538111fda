package scanlog;

import android.util.Log;

/**
 * The log of the files module's scan (com.alrivik.files.scan): the scan tasks and filters write
 * one line for each folder they go through, each new folder and each stop of the scan.
 */
public final class FileScanLogger {

    private static final String TAG = "FileScan";

    private FileScanLogger() {
    }

    public static void log(String message) {
        Log.i(TAG, String.valueOf(message));
    }
}
