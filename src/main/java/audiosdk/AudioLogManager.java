package audiosdk;

import android.util.Log;

/** Holds the logger of the audio module; until the app sets one, errors go to the system log. */
public final class AudioLogManager {

    private static final AudioLog SYSTEM_LOG = new AudioLog() {
        @Override
        public void e(String tag, String msg) {
            Log.e(String.valueOf(tag), String.valueOf(msg));
        }

        @Override
        public void e(String tag, String msg, Throwable e) {
            Log.e(String.valueOf(tag), String.valueOf(msg), e);
        }
    };

    private static volatile AudioLog logger = SYSTEM_LOG;

    private AudioLogManager() {
    }

    public static void setLogger(AudioLog log) {
        logger = log != null ? log : SYSTEM_LOG;
    }

    public static AudioLog getLogger() {
        return logger;
    }
}
