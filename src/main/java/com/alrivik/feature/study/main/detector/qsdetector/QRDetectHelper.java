package com.alrivik.feature.study.main.detector.qsdetector;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import qrdetect.DetectorPoint;

/**
 * Turns the codes a QR decoder found in an image into a {@link QRDetectResult}: one item for each
 * code that decoded to some content, in the decoder's order, the first being the best.
 */
public final class QRDetectHelper {

    private QRDetectHelper() {
    }

    /** Null when the decoder gave no array; a result without items when no code decoded. */
    @Nullable
    public static QRDetectResult buildResult(@Nullable DetectorPoint[] points, int width, int height) {
        if (points == null) {
            return null;
        }
        QRDetectResult result = new QRDetectResult();
        for (DetectorPoint point : points) {
            if (point == null || TextUtils.isEmpty(point.content)) {
                continue;
            }
            QRDetectResultItem item = new QRDetectResultItem();
            item.content = point.content;
            item.text = point.content;
            result.items.add(item);
        }
        result.bestIndex = result.items.isEmpty() ? -1 : 0;
        return result;
    }
}
