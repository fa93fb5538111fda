package com.alrivik.feature.study.performance.prerequest;

import android.graphics.RectF;
import android.util.Log;

/**
 * The debug overlay of a successful topic detection: the detected rect in pixels of the frame,
 * with the stroke width it is outlined with, written to the debug log.
 */
public final class OverlayHelper {

    private static final String TAG = "TopicDetectOverlay";

    private OverlayHelper() {
    }

    public static void drawOverlay(RectF frameRect, RectF detectedRect, TopicPrefetchManager.DetectRect detectRect, int strokePx) {
        Log.d(TAG, "frame=" + frameRect + " detected=" + detectedRect + " multi=" + detectRect.isMultiQuestionFlag
                + " stroke=" + strokePx);
    }
}
