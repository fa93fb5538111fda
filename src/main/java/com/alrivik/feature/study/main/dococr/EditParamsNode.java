/*
 * Processing node that writes a page's geometry, image URL, name, label, rotation and fast-path
 * flag into the run's shared AlgorithmResult2, and always succeeds. Unlike CachedCropNode it reads
 * no cache and also sets the image URL. It ignores its input and outputs a new, empty
 * ImageCacheEntry.
 */
package com.alrivik.feature.study.main.dococr;

import androidx.annotation.NonNull;

import com.alrivik.feature.study.edit.crop.CropContext2;
import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.brivanix.cache.CacheEntry2;

import algorithm.AlgorithmResult2;

import java.util.HashMap;

import org.jetbrains.annotations.NotNull;

public class EditParamsNode extends IProcessNode
{
    final float[] detectRect;
    final float[] cropRect;
    final String imageUrl;
    final String pageName;
    final String label;
    final int rotation;
    final boolean fastPath;
    final HashMap params;
    final CropContext2 cropContext;
    EditParamsNode(WordOcrTask owner, String name, float[] detectRect, float[] cropRect, String imageUrl, String pageName, String label, int rotation, boolean fastPath, HashMap params, CropContext2 cropContext) {
        super(name);
        this.detectRect=detectRect;
        this.cropRect=cropRect;
        this.imageUrl=imageUrl;
        this.pageName=pageName;
        this.label=label;
        this.rotation=rotation;
        this.fastPath=fastPath;
        this.params=params;
        this.cropContext=cropContext;
    }

    @Override
    protected void processInner(@NonNull @NotNull NodeContext context, Object path,
                                @NonNull @NotNull ResultCallback callback) {
        // globalData must be an AlgorithmResult2; any other type throws ClassCastException.
        AlgorithmResult2 resultRes = (AlgorithmResult2) context.globalData;
        resultRes.setDetectRect(detectRect);
        resultRes.setCropRect(cropRect);
        resultRes.setImageUrl(imageUrl);
        resultRes.setPageName(pageName);
        resultRes.setSourceFrom(label);
        resultRes.setRotation(rotation);
        resultRes.setAutoDetected(fastPath);
        // edit_type is copied only when params has that key, and its value must be a String.
        if (params != null && params.containsKey("edit_type")) {
            resultRes.setEditType((String) params.get("edit_type"));
        }
        // With no crop context, any value already stored under "backCropContext" is kept for later
        // nodes.
        if (cropContext != null) {
            context.cacheData.put("backCropContext", cropContext);
        }
        context.tag = label;
        // The entry is created empty; this node sets no path on it.
        callback.onResult(true, context, new CacheEntry2.ImageCacheEntry());
    }
}
