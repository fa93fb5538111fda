/*
 * Processing node that resumes a page from an image already in the general cache. It looks up
 * cacheKey in CacheManager and fills the run's shared AlgorithmResult2 with the page's stored
 * geometry, rotation, name and labels. It then passes an ImageSource for the cached file to the
 * next node. When no path is found the node fails with null output and leaves the shared result
 * untouched.
 */
package com.alrivik.feature.study.main.dococr;

import androidx.annotation.NonNull;

import com.alrivik.feature.study.edit.crop.CropContext2;
import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.brivanix.cache.CacheEntry2;
import com.alrivik.brivanix.cache.CacheManager;

import algorithm.AlgorithmResult2;
import app.scan.model.ImageSource;
import util.StringUtils2;

import java.util.HashMap;

import org.jetbrains.annotations.NotNull;

public class CachedCropNode extends IProcessNode {
    final String cacheKey;
    final float[] detectRect;
    final float[] cropRect;
    final int rotation;
    final String pageName;
    final String label;
    final boolean fastPath;
    final HashMap params;
    final CropContext2 cropContext;

    CachedCropNode(WordOcrTask owner, String name, String cacheKey, float[] detectRect, float[] cropRect, int rotation, String pageName, String label, boolean fastPath, HashMap params, CropContext2 cropContext) {
        super(name);
        this.cacheKey=cacheKey;
        this.detectRect=detectRect;
        this.cropRect=cropRect;
        this.rotation=rotation;
        this.pageName=pageName;
        this.label=label;
        this.fastPath=fastPath;
        this.params=params;
        this.cropContext=cropContext;
    }

    @Override
    protected void processInner(@NonNull @NotNull NodeContext context, Object unused,
                                @NonNull @NotNull ResultCallback callback) {
        String cacheFilePath = null;
        // Either entry kind supplies a path; a missing entry or any other entry type leaves
        // cacheFilePath null.
        CacheEntry2 cachValue = CacheManager.getInstance().getCache().get(cacheKey);
        if (cachValue instanceof CacheEntry2.ImageCacheEntry) {
            cacheFilePath = ((CacheEntry2.ImageCacheEntry) cachValue).getPath();
        } else if (cachValue instanceof CacheEntry2.CacheEntry) {
            cacheFilePath = ((CacheEntry2.CacheEntry) cachValue).getPath();
        }
        // Failure is reported before anything is written, so a miss leaves globalData and
        // cacheData as they were.
        if (StringUtils2.isEmpty(cacheFilePath)) {
            callback.onResult(false, context, null);
        } else {
            // globalData must be an AlgorithmResult2, as in the chains WordOcrTask builds; any
            // other type throws ClassCastException here.
            AlgorithmResult2 resultRes = (AlgorithmResult2) context.globalData;
            resultRes.setDetectRect(detectRect);
            resultRes.setCropRect(cropRect);
            resultRes.setRotation(rotation);
            resultRes.setPageName(pageName);
            resultRes.setSourceFrom(label);
            resultRes.setAutoDetected(fastPath);
            // edit_type is copied only when params has that key, and its value must be a String.
            if (params != null && params.containsKey("edit_type")) {
                resultRes.setEditType((String) params.get("edit_type"));
            }
            if (cropContext != null) {
                // Later nodes of the same run read the crop context back under "backCropContext";
                // with no crop context, any value already under that key is kept.
                context.cacheData.put("backCropContext", cropContext);
            }
            context.tag = label;
            callback.onResult(true, context, new ImageSource(cacheFilePath));
        }
    }
}
