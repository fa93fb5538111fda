/*
 * Turns a cache key into the image source for the restore chain. It reads the cache entry stored
 * under the key and takes its file path from either of two entry kinds. If no path is found, the
 * step fails with no output. Otherwise it writes the page corners and edge points into the shared
 * algorithm result in the node context, sets its "r_url" param to "0", and passes an ImageSource
 * for that path to the next node.
 */
package com.alrivik.feature.study.main.dococr;

import androidx.annotation.NonNull;

import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.feature.study.main.testpaper.model.BaseImageInfo;

import org.jetbrains.annotations.NotNull;

import app.scan.model.ImageSource;
import util.StringUtils2;
import com.alrivik.brivanix.cache.CacheEntry2;
import com.alrivik.brivanix.cache.CacheManager;
import algorithm.AlgorithmResult;

/**
 * 构建 初始 Page Info
 */
public class InitPageInfoNode extends IProcessNode<String, ImageSource, Object> {

    /**
     * Key for the cache lookup; RestoreWordProcessFactory passes its docTitle here.
     */
    final String cacheKey;

    final float[] pageCorners;
    final float[] edgePoints;

    /**
     * The asyncCall argument is accepted but not stored.
     */
    InitPageInfoNode(RestoreWordOcrManager.AsyncCall asyncCall, String name, String key, float[] pageCorners, float[] edgePoints) {
        super(name);
        this.cacheKey = key;
        this.pageCorners = pageCorners;
        this.edgePoints = edgePoints;
    }

    @Override
    protected void processInner(@NonNull @NotNull NodeContext<Object> nodeContext, String input, @NonNull @NotNull ResultCallback<ImageSource, Object> callback) {
        CacheEntry2 cacheEntry2 = CacheManager.getInstance().getCache().get(this.cacheKey);
        String path = null;
        // Any other entry type, or no entry at all, leaves path null, and the empty check below
        // then fails the step.
        if (cacheEntry2 instanceof CacheEntry2.ImageCacheEntry) {
            path = ((CacheEntry2.ImageCacheEntry) cacheEntry2).getPath();
        } else if (cacheEntry2 instanceof CacheEntry2.CacheEntry) {
            path = ((CacheEntry2.CacheEntry) cacheEntry2).getPath();
        }
        // A null or empty path reports false with a null source, so no later node gets an image.
        if (StringUtils2.isEmpty(path)) {
            callback.onResult(false, nodeContext, null);
            return;
        }
        // globalData must be an AlgorithmResult or this cast throws ClassCastException;
        // pageCorners become the detect rect and edgePoints the crop rect.
        BaseImageInfo pageInfo = (AlgorithmResult) nodeContext.globalData;
        pageInfo.setDetectRect(this.pageCorners);
        pageInfo.setCropRect(this.edgePoints);
        ((AlgorithmResult) nodeContext.globalData).putParam("r_url", "0");
        ImageSource source = new ImageSource(path);
        callback.onResult(true, nodeContext, source);
    }
}
