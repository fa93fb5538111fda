package app.bandwidth2;

import com.uc.sanixa.bandwidth.appworker.AppWorkerTask;
import com.alrivik.webcore.WebCoreManager;

/**
 * The app-worker listener that BandwidthManager.startWorker() hands to the core: given the worker
 * to start, it has the web core loaded, and WebCoreLoadListener then passes the worker's name and
 * script to the core.
 */
class BackClickListener {
    final BandwidthManager manager;

    BackClickListener(BandwidthManager bandwidthManager) {
        this.manager = bandwidthManager;
    }

    void onWorkerTask(AppWorkerTask task) {
        WebCoreManager.getInstance().loadCore(new WebCoreLoadListener(manager, task));
    }
}
