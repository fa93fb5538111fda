/*
 * Maps a topic detection result to a detected rect for the bitmap it was run on. It copies the
 * result code, the several-topics flag and both timings. It then takes the bounding box of the
 * detected points and divides it by the bitmap's width and height, giving the 0..1 form. The rect
 * is returned paired with the same bitmap.
 */
package com.alrivik.feature.study.crop;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.Pair;

import com.alrivik.feature.study.performance.prerequest.TopicPrefetchManager;

import async.AsyncResult;
import io.reactivex.functions.Function;

/**
 * Turns a topic detection result into the detected rect of the bitmap: the bounds of the detected
 * points in the 0..1 range of the bitmap, whether several topics were seen and the timings.
 */
public final class DetectRectMapper implements Function<Object, Pair<TopicPrefetchManager.DetectRect, Bitmap>> {
    public final Bitmap bitmap;

    public DetectRectMapper(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    @Override
    public Pair<TopicPrefetchManager.DetectRect, Bitmap> apply(Object object) {
        // With a null result, a default DetectRect is still returned together with the bitmap.
        TopicDetector.DetectResult2 result = ((AsyncResult<TopicDetector.DetectResult2>) object).get();
        TopicPrefetchManager.DetectRect detectRect = new TopicPrefetchManager.DetectRect();
        if (result != null) {
            detectRect.subErrorCode = result.resultCode;
            detectRect.isMultiQuestionFlag = result.pending;
            detectRect.detectTime = result.totalTime;
            detectRect.includeFailDetectTime = result.elapsedTime;
            // A rect is filled in and success set only when detection succeeded with at least one
            // point; otherwise success keeps its default.
            if (result.success && result.points != null && result.points.length > 0) {
                // The box starts as the first point and grows with every point. For example,
                // points (100,50) and (300,200) on a 400x400 bitmap give bounds 100,50,300,200,
                // which normalize to 0.25,0.125,0.75,0.5.
                RectF bounds = new RectF(result.points[0].x, result.points[0].y, result.points[0].x, result.points[0].y);
                for (PointF point : result.points) {
                    bounds.union(point.x, point.y);
                }
                bounds.set(bounds.left / bitmap.getWidth(), bounds.top / bitmap.getHeight(),
                        bounds.right / bitmap.getWidth(), bounds.bottom / bitmap.getHeight());
                // The same normalized bounds go into both rects.
                detectRect.detectRect_normalize.set(bounds);
                detectRect.requestWithUserDirectionRect_normalize.set(bounds);
                detectRect.success = true;
            }
        }
        return new Pair<>(detectRect, bitmap);
    }
}
