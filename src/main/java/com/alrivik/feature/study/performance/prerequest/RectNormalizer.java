/*
 * Resolver that completes its future at once with a successful PrefetchResult built from an
 * already known rect, with no detection step. normalizedRect keeps the rect as given. Both rects
 * inside detectRect get the rect divided by the bitmap's width and height.
 */
package com.alrivik.feature.study.performance.prerequest;

import android.graphics.Bitmap;
import android.graphics.RectF;

import androidx.concurrent.futures.CallbackToFutureAdapter;

public final class RectNormalizer implements CallbackToFutureAdapter.Resolver {

    public final RectF rect;
    public final Bitmap bitmap;

    public RectNormalizer(RectF rect, Bitmap bitmap) {
        this.rect = rect;
        this.bitmap = bitmap;
    }

    @Override
    public final Object attachCompleter(CallbackToFutureAdapter.Completer completer) {

        TopicPrefetchManager.PrefetchResult result = new TopicPrefetchManager.PrefetchResult();
        result.success = true;
        result.normalizedRect = rect;
        result.detectRect = new TopicPrefetchManager.DetectRect();
        // Example: a 1000x800 bitmap and the rect (100, 200, 600, 400) give (0.1, 0.25, 0.6, 0.5);
        // the division is done in float.
        RectF normalizeRect = new RectF(rect.left / bitmap.getWidth(), rect.top / bitmap.getHeight()
                , rect.right / bitmap.getWidth(), rect.bottom / bitmap.getHeight());
        // RectF.set copies the values, so the two stored rects do not share an instance with
        // normalizeRect.
        result.detectRect.requestWithUserDirectionRect_normalize.set(normalizeRect);
        result.detectRect.detectRect_normalize.set(normalizeRect);
        result.detectRect.success = true;

        completer.set(result);
        return "rect ok";
    }
}
