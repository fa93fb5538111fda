/*
 * Runnable queued on ThreadManager by removeMedia for each CleanItem it drops from the per-type
 * store.
 */
package app.cleaner2;

import com.alrivik.feature.video.cache.download.VideoDownloadDispatcher;

public final class ItemDeleteTask implements Runnable {

    /**
     * Set once in the constructor and read by run.
     */
    public final CleanItem item;

    public ItemDeleteTask(CleanItem cleanItem, VideoDownloadDispatcher videoDownloadDispatcher) {
        this.item = cleanItem;
    }

    @Override
    public final void run() {
        item.getClass();
    }

}
