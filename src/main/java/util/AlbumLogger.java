package util;

import android.util.Log;

/** Log of the album (image picker) loading. */
public final class AlbumLogger {

    private static final String TAG = "Album";

    private AlbumLogger() {
    }

    public static void log(String tag, String message) {
        Log.i(TAG, tag + ": " + message);
    }
}
