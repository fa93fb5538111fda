package cloudsyncstat;

import com.alrivik.business.stat.StatAgent;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Stats of the novel cloud sync (bookshelf and bookmarks).
 */
public final class CloudSyncStat {

    private static final AtomicBoolean sGlobalEventReported = new AtomicBoolean(false);

    private CloudSyncStat() {
    }

    /**
     * Reports the first sync result of the process (whether it brought new data); later results
     * are not reported again.
     */
    public static void reportCloudSyncGlobalEventIfNeeded(boolean hadNewData) {
        if (!sGlobalEventReported.compareAndSet(false, true)) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("type", "novel");
        params.put("has_new_data", hadNewData ? "1" : "0");
        StatAgent.onEvent("cloud_sync_global_event", params);
    }
}
