package com.alrivik.feature.study.edit.result;

import app.scan.model.BitmapHolder;

import com.alrivik.brivanix.cache.CacheEntry2;
import com.alrivik.brivanix.cache.ImageCacheStore.ImageCacheEntry;
import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.feature.study.edit.task.process.ProcessChain;

/**
 * The filter step of a page's result chain: the request chain of
 * {@link CyleRioObserverHelper#createRequestStep} for the corrected image.
 */
public class FilterStep implements ProcessChain.ProcessNodeFactory {

    @Override
    public ProcessChain create(Object input, IProcessNode.NodeContext context) {
        return CyleRioObserverHelper.createRequestStep(entryOf(input), context);
    }

    /** The image the step before handed on, as the cache entry the request chain starts from. */
    static ImageCacheEntry entryOf(Object input) {
        if (input instanceof ImageCacheEntry) {
            return (ImageCacheEntry) input;
        }
        ImageCacheEntry entry = new ImageCacheEntry();
        if (input instanceof CacheEntry2) {
            CacheEntry2 from = (CacheEntry2) input;
            entry.setCacheId(from.getCacheId());
            entry.setFilePath(from.getFilePath());
            entry.setBitmap(from.getBitmap());
        } else if (input instanceof BitmapHolder) {
            entry.setBitmap(((BitmapHolder) input).getBitmap());
        }
        return entry;
    }
}
