/*
 * When run, posts a RedundantVideoRemover for the held source to ThreadManager, so the table
 * trimming runs as a separate posted task.
 */
package app.videocache2;

import com.ucweb.common.util.thread.ThreadManager;

public final class CleanupRunnable implements Runnable {
    public final WebNovelSource cleaner;

    public CleanupRunnable(WebNovelSource webVideoCleaner) {
        this.cleaner = webVideoCleaner;
    }

    @Override // java.lang.Runnable
    public final void run() {
        WebNovelSource webVideoCleaner = this.cleaner;
        ThreadManager.post(0, new RedundantVideoRemover(webVideoCleaner));
    }
}
