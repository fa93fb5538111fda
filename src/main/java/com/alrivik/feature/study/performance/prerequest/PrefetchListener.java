package com.alrivik.feature.study.performance.prerequest;

import android.graphics.RectF;

import androidx.annotation.NonNull;

/**
 * Hears the outcome of a topic detection on a captured picture: the rect of the question found
 * (with the detection details), or the failure with its codes.
 */
public interface PrefetchListener {

    /** A question was found; rect is in the picture's pixels. */
    void onUpdate(String bid, int code, @NonNull RectF rect, @NonNull TopicPrefetchManager.DetectRect detectRect);

    /** The detection failed (or came too late), with its error and sub-error codes. */
    void onFail(String bid, int errorCode, int subErrorCode, String message);
}
