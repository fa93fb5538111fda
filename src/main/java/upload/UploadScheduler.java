package upload;

import android.content.Context;

import com.rallevo.uploader.client.UploadClient;
import com.rallevo.uploader.utils.PrefsUtils;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Gets a log upload client ready once the app is idle: its preferences are opened and the time of
 * the start is kept ("scheduler_last_start"), once per client.
 */
public final class UploadScheduler {

    static final String KEY_LAST_START = "scheduler_last_start";

    private static final Map<UploadClient, UploadScheduler> SCHEDULERS = new WeakHashMap<>();

    private final WeakReference<UploadClient> client;
    private boolean started;

    private UploadScheduler(UploadClient client) {
        this.client = new WeakReference<>(client);
    }

    /** The scheduler of the client; the same one on every call. */
    public static synchronized UploadScheduler forClient(UploadClient client) {
        UploadScheduler scheduler = SCHEDULERS.get(client);
        if (scheduler == null) {
            scheduler = new UploadScheduler(client);
            SCHEDULERS.put(client, scheduler);
        }
        return scheduler;
    }

    /** Starts the client's upload work; later calls do nothing. */
    public synchronized void start() {
        if (started) {
            return;
        }
        started = true;
        UploadClient current = client.get();
        Context context = current == null ? null : current.getContext();
        if (context != null && !PrefsUtils.isInitialized()) {
            PrefsUtils.init(context);
        }
        if (PrefsUtils.isInitialized()) {
            PrefsUtils.putLong(KEY_LAST_START, System.currentTimeMillis());
            PrefsUtils.commit();
        }
    }
}
