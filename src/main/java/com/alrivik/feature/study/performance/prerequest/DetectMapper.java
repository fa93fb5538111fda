package com.alrivik.feature.study.performance.prerequest;

import android.graphics.Bitmap;
import android.util.Pair;

import com.alrivik.feature.study.crop.TopicDetector;

import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

/**
 * Runs the topic detection on the rotated and scaled bitmap; the bitmap is already upright, so it
 * is detected with no further rotation.
 */
public final class DetectMapper implements Function<Bitmap, ObservableSource<Pair<TopicPrefetchManager.DetectRect, Bitmap>>> {

    @Override
    public ObservableSource<Pair<TopicPrefetchManager.DetectRect, Bitmap>> apply(Bitmap bitmap) {
        return TopicDetector.detectRect(bitmap, 0);
    }
}
