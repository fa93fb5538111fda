/*
 * Web-core load callback. On success it passes the task's worker name and script to the manager's
 * core; a load exception is ignored.
 */
package app.bandwidth2;

import com.uc.sanixa.bandwidth.appworker.AppWorkerTask;
import com.alrivik.webcore.MarkdownConfig;

class WebCoreLoadListener implements MarkdownConfig {
    final BandwidthManager manager;
    final AppWorkerTask task;

    WebCoreLoadListener(BandwidthManager bandwidthManager, AppWorkerTask appWorkerTask) {
        this.manager = bandwidthManager;
        this.task = appWorkerTask;
    }

    @Override
    public void onWebCoreLoadSuccess() {
        // Reads the field directly with no null check, so init must have created the core before
        // this callback fires.
        manager.bandwidthCore.onWebCoreLoaded(task.getWorkerName(), task.getWorkerScript());
    }

    @Override
    public void onWebCoreLoadException() {
    }
}
