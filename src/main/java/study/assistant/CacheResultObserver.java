/*
 * Handles bitmap events from the bottom menu by ignoring null or invalid cache entries. Each
 * remaining entry is timestamped and handed to a BitmapDecodeTask on a background thread, so
 * decoding stays off the thread that delivers the event.
 */
package study.assistant;

import androidx.lifecycle.Observer;

import com.alrivik.brivanix.cache.CacheEntry2;
import com.ucweb.common.util.thread.ThreadManager;

public final class CacheResultObserver implements Observer {
    public final StudyAssistantTabManager tabManager;

    public CacheResultObserver(StudyAssistantTabManager tabManager) {
        this.tabManager = tabManager;
    }

    @Override
    public final void onChanged(Object obj) {
        CacheEntry2.CacheEntry cacheEntry = (CacheEntry2.CacheEntry) obj;
        StudyAssistantTabManager studyAssistantTabManager = this.tabManager;
        if (cacheEntry != null && cacheEntry.isValid()) {
            long nanoTime = System.nanoTime();
            ThreadManager.execute(new BitmapDecodeTask(studyAssistantTabManager, cacheEntry, nanoTime));
        }
    }
}
