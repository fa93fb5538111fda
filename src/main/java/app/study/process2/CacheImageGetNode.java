/*
 * Looks up the task's source path in the shared cache and passes the entry on only when it is an
 * image entry. The node takes no input and reads everything from the task held as the context's
 * global data.
 */
package app.study.process2;

import androidx.annotation.NonNull;

import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.feature.study.main.standard.CompleteTask;
import com.alrivik.brivanix.cache.CacheEntry2;
import com.alrivik.brivanix.cache.CacheManager;

public class CacheImageGetNode extends IProcessNode<Void, CacheEntry2.ImageCacheEntry, CompleteTask> {

    public CacheImageGetNode() {
        super("image_cache_get");
    }

    @Override
    protected void processInner(@NonNull NodeContext<CompleteTask> context, Void in, @NonNull ResultCallback<CacheEntry2.ImageCacheEntry, CompleteTask> callback) {
        CompleteTask task = (CompleteTask) context.globalData;
        String url = task.sourcePath;
        CacheEntry2 cacheEntry = CacheManager.getInstance().getCache().get(url);
        // A missing entry, or any other kind of entry, reports failure with a null result rather
        // than throwing.
        if (cacheEntry instanceof CacheEntry2.ImageCacheEntry) {
            callback.onResult(true, context, (CacheEntry2.ImageCacheEntry) cacheEntry);
        } else {
            callback.onResult(false, context, null);
        }
    }
}
