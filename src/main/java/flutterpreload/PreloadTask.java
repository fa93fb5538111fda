package flutterpreload;

import android.util.Log;

import com.alrivik.feature.flutter.FlutterStartupManager;

/**
 * Posted by FlutterViewManager when it makes a wrapper for a Flutter page: the page runs on the
 * shared engine, so its warm-up is scheduled now if the engine is not ready yet (preWarmEngine
 * schedules it only once).
 */
public class PreloadTask implements Runnable {
    private static final String TAG = "FlutterPreload";

    private final String pageName;

    public PreloadTask(String pageName) {
        this.pageName = pageName;
    }

    @Override
    public void run() {
        FlutterStartupManager manager = FlutterStartupManager.getInstance();
        if (manager.isEngineReady()) {
            return;
        }
        Log.d(TAG, "warm up engine for page " + pageName);
        manager.preWarmEngine();
    }
}
