package arsstate;

import android.util.Log;

import org.json.JSONObject;

/** Records that the speech-recognition page reported its state, with the scene it came from. */
public final class ArsStateReporter {

    private static final String TAG = "ArsStateReporter";
    private static final ArsStateReporter INSTANCE = new ArsStateReporter();

    private String lastScene;
    private long lastTimeMillis;

    private ArsStateReporter() {
    }

    public static ArsStateReporter getInstance() {
        return INSTANCE;
    }

    /** Reports the scene with its extra data (may be null), as {@link #report(String)} does. */
    public synchronized void report(String scene, JSONObject extras) {
        report(scene);
        if (extras != null) {
            Log.i(TAG, "state report extras=" + extras);
        }
    }

    /** Logs the report and keeps the scene and time of the latest one. */
    public synchronized void report(String scene) {
        lastScene = scene;
        lastTimeMillis = System.currentTimeMillis();
        Log.i(TAG, "state report scene=" + scene + " at " + lastTimeMillis);
    }
}
