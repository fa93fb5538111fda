/*
 * Wraps a Runnable so that an Exception it throws is logged to both loggers instead of escaping
 * run.
 */
package app.downloader;

import logging.Logger;

import com.uc.sdk.ulog.ULog;

public final class SafeRunnable implements Runnable {
    public final Runnable runnable;

    public SafeRunnable(Runnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public final void run() {
        try {
            runnable.run();
        } catch (Exception e) {
            Logger.error("postToDownloadThread error", e);
            ULog.e(
                    "QuarkDownloader",
                    "postToDownloadThread error",
                    e
            );
        }
    }
}
