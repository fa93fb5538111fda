package perf;

import android.text.TextUtils;

import com.alrivik.business.stat.StatAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * Extra parameters of a frame-rate measurement (such as the camera tab switch): each one added
 * under a monitor key is kept with the key's other parameters and reported as a custom stat event
 * (fps_monitor_stat) carrying the key and all its parameters so far.
 */
public final class AssetBatchRunnable {

    private static final AssetBatchRunnable INSTANCE = new AssetBatchRunnable();

    private final Map<String, Map<String, String>> stats = new HashMap<>();

    private AssetBatchRunnable() {
    }

    public static AssetBatchRunnable getInstance() {
        return INSTANCE;
    }

    public void addStat(String key, String name, String value) {
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(name)) {
            return;
        }
        Map<String, String> args;
        synchronized (stats) {
            Map<String, String> keyStats = stats.get(key);
            if (keyStats == null) {
                keyStats = new HashMap<>();
                stats.put(key, keyStats);
            }
            keyStats.put(name, value);
            args = new HashMap<>(keyStats);
        }
        args.put("key", key);
        StatAgent.onCustomEvent("fps_monitor_stat", args);
    }
}
