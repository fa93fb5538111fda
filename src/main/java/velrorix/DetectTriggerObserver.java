/*
 * Reacts to each new photo cache entry by running a QR detection task through ThreadManager. Null
 * and invalid entries are dropped.
 */
package velrorix;

import androidx.lifecycle.Observer;

import com.alrivik.brivanix.cache.CacheEntry2;
import com.ucweb.common.util.thread.ThreadManager;

public final class DetectTriggerObserver implements Observer {
    public final VelroRixTabManager tabManager;

    public DetectTriggerObserver(VelroRixTabManager velroRixTabManager) {
        this.tabManager = velroRixTabManager;
    }

    @Override
    public final void onChanged(Object obj) {
        CacheEntry2.CacheEntry cacheEntry = (CacheEntry2.CacheEntry) obj;
        VelroRixTabManager velroRixTabManager = this.tabManager;
        if (cacheEntry != null) {
            if (!cacheEntry.isValid()) {
                return;
            }
            // The time is taken here, before decoding, so the elapsed time logged later covers
            // decoding, detection and handling.
            long nanoTime = System.nanoTime();
            ThreadManager.execute(new BitmapDetectTask(velroRixTabManager, cacheEntry, nanoTime));
        }
    }
}
