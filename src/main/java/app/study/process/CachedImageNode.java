/*
 * A no-op step in a processing chain. It reports success at once with a null output, and it never
 * reads or changes the image cache entry it receives.
 */
package app.study.process;

import androidx.annotation.NonNull;

import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.brivanix.cache.CacheEntry2;

public class CachedImageNode extends IProcessNode<CacheEntry2.ImageCacheEntry, CacheEntry2.ImageCacheEntry, CacheEntry2.ImageCacheEntry> {
    public CachedImageNode(String name) {
        super(name);
    }

    @Override
    protected void processInner(@NonNull NodeContext<CacheEntry2.ImageCacheEntry> context,
                                @NonNull CacheEntry2.ImageCacheEntry data,
                                @NonNull ResultCallback<CacheEntry2.ImageCacheEntry, CacheEntry2.ImageCacheEntry> callBack) {
        callBack.onResult(true, context, null);
    }
}
