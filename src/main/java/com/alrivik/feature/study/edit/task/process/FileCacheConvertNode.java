package com.alrivik.feature.study.edit.task.process;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alrivik.brivanix.cache.CacheEntry2;
import com.alrivik.brivanix.cache.CacheManager;
import com.alrivik.feature.study.main.testpaper.model.PaperImageInfo;

/**
 * Starts a test paper chain from the paper image's cached original: looks up the global
 * PaperImageInfo's origin cache id in the app cache and hands the cache entry on (the next node,
 * e.g. NamedInputNode, decodes it). A missing id or entry fails the chain with "origin_cache_miss".
 */
public class FileCacheConvertNode extends IProcessNode<Object, CacheEntry2, Object> {

    public FileCacheConvertNode(String name) {
        super(name);
    }

    @Override
    protected void processInner(@NonNull NodeContext<Object> context, Object input,
                                @NonNull ResultCallback<CacheEntry2, Object> callback) {
        String cacheId = null;
        if (context.globalData instanceof PaperImageInfo) {
            cacheId = ((PaperImageInfo) context.globalData).getOriginImageCacheId();
        } else if (input instanceof String) {
            cacheId = (String) input;
        }
        CacheEntry2 entry = TextUtils.isEmpty(cacheId) ? null : CacheManager.getInstance().getCache().get(cacheId);
        if (entry == null) {
            setErrorMessage("origin_cache_miss");
            callback.onResult(false, context, null);
            return;
        }
        callback.onResult(true, context, entry);
    }
}
