/*
 * Processing node that ignores its input, always reports success, and passes on whatever
 * OcrCacheManager.getCachedResult returns for its key, even null.
 */
package com.alrivik.feature.study.main.dococr;

import androidx.annotation.NonNull;

import com.alrivik.feature.study.edit.task.process.IProcessNode;

public class CacheResultNode extends IProcessNode {
    /**
     * Compound cache key; preRecognizeAndCache in WordOcrTask builds keys of this type from a page
     * cache key and its corners.
     */
    final OcrCacheManager.CacheKey cacheKey;
    CacheResultNode(WordOcrTask owner, String name, OcrCacheManager.CacheKey cacheKey) {
        super(name);
        this.cacheKey=cacheKey;
    }

    @Override
    protected void processInner(@NonNull NodeContext context, Object imageCacheEntry,
                                @NonNull ResultCallback resultCallback) {
        resultCallback.onResult(true, context, OcrCacheManager.getInstance().getCachedResult(cacheKey));
    }
}
