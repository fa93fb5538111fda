/*
 * Pipeline step that passes the bitmap to TopicPrefetchManager.setDetectBitmap for its manager,
 * then hands the same bitmap on unchanged.
 */
package com.alrivik.feature.study.performance.prerequest;

import android.graphics.Bitmap;

import functional.Function2;

public final class PrefetchStepFunction implements Function2 {
    public final TopicPrefetchManager manager;

    public PrefetchStepFunction(TopicPrefetchManager manager) {
        this.manager = manager;
    }

    @Override
    public final Object apply(Object bitmap) {
        Bitmap bitmap2 = (Bitmap) bitmap;
        TopicPrefetchManager.setDetectBitmap(manager, bitmap2);
        return bitmap2;
    }
}
