package asrcore;

import android.util.Log;

/** The log of the speech-recognition components. */
public final class AsrLog {

    private AsrLog() {
    }

    public static void info(String tag, String message) {
        Log.i(String.valueOf(tag), String.valueOf(message));
    }
}
