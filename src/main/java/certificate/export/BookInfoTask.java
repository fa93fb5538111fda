/*
 * Runnable that delivers one export outcome in two steps: it may first tell the owner's target
 * whether export is done, and then it passes the paths and result to an optional callback.
 */
package certificate.export;

import com.alrivik.feature.study.main.export.ExportCallback;

public final class BookInfoTask implements Runnable {
    public final ExportUploadCallback owner;
    public final boolean shouldNotify;
    public final boolean notifyValue;
    public final ExportCallback callback;
    public final String[] paths;
    public final ExportCallback.Result result;

    public BookInfoTask(ExportUploadCallback owner, boolean shouldNotify, boolean notifyValue, ExportCallback callback, String[] paths, ExportCallback.Result result) {
        this.owner = owner;
        this.shouldNotify = shouldNotify;
        this.notifyValue = notifyValue;
        this.callback = callback;
        this.paths = paths;
        this.result = result;
    }

    @Override
    public final void run() {
        // The target hears notifyValue first, and only when shouldNotify is set, so it is told
        // before the callback receives the paths.
        if (shouldNotify) {
            this.owner.target.onExportDone(this.notifyValue);
        }
        if (callback != null) {
            callback.onExportResult(paths, result);
        }
    }
}
