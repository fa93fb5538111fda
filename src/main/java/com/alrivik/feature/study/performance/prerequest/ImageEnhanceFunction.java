/*
 * Pipeline step that runs the bitmap through ImageEnhancer when enhancement is enabled. It records
 * the duration of the enhance call, in milliseconds, in statMap under "indavg_2".
 */
package com.alrivik.feature.study.performance.prerequest;

import android.graphics.Bitmap;

import java.util.Map;

import enhance.ImageEnhancer;
import functional.Function2;

/**
 * 图像增强
 */
public final class ImageEnhanceFunction implements Function2 {
    public final Map statMap;

    public ImageEnhanceFunction(Map statMap) {
        this.statMap = statMap;
    }

    @Override
    public final Object apply(Object bitmap) {
        // With enhancement off, the input bitmap passes through unchanged and no timing is stored.
        if (!ImageEnhancer.isEnabled()) {
            return (Bitmap) bitmap;
        }
        long time = System.currentTimeMillis();
        Bitmap enhanceBitmap = ImageEnhancer.enhance((Bitmap) bitmap);
        // A null enhance result keeps the original bitmap and skips the timing entry, so the key
        // is written only after a successful enhance.
        if (enhanceBitmap != null) {
            bitmap = enhanceBitmap;
            Map statMap = this.statMap;
            statMap.put("indavg_2", String.valueOf(System.currentTimeMillis() - time));
        }
        return (Bitmap) bitmap;
    }
}
