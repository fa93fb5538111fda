package com.alrivik.feature.study.edit.task.process;

import androidx.annotation.NonNull;

import com.alrivik.brivanix.cache.CacheEntry2;
import com.alrivik.feature.study.main.testpaper.model.PaperImageInfo;

import algorithm.AlgorithmResult2;

/**
 * Ends a test paper filter chain: writes the filtered image that the previous node produced (an
 * algorithm result, a cache entry or a cache id) into the global PaperImageInfo as its
 * destination image (cache id and url) and marks the paper as wiped. The input is passed on.
 * A global that is no PaperImageInfo, or an input without an image, fails the node.
 */
public class SetFilterDataNode extends IProcessNode<Object, Object, Object> {

    public SetFilterDataNode(String name) {
        super(name);
    }

    @Override
    protected void processInner(@NonNull NodeContext<Object> context, Object input,
                                @NonNull ResultCallback<Object, Object> callback) {
        if (!(context.globalData instanceof PaperImageInfo)) {
            setErrorMessage("no_paper_info");
            callback.onResult(false, context, null);
            return;
        }
        PaperImageInfo info = (PaperImageInfo) context.globalData;
        String cacheId = null;
        String url = null;
        if (input instanceof AlgorithmResult2) {
            AlgorithmResult2 result = (AlgorithmResult2) input;
            cacheId = result.getCacheId() != null ? result.getCacheId() : result.getImageId();
            url = result.getUrl();
        } else if (input instanceof CacheEntry2) {
            CacheEntry2 entry = (CacheEntry2) input;
            cacheId = entry.getId();
            url = entry.getUrl();
        } else if (input instanceof String) {
            cacheId = (String) input;
        }
        if (cacheId == null && url == null) {
            setErrorMessage("no_filter_image");
            callback.onResult(false, context, null);
            return;
        }
        info.setDstImageCacheId(cacheId);
        info.setDstImageUrl(url);
        info.setHasWiped(1);
        callback.onResult(true, context, input);
    }
}
