package com.alrivik.feature.study.main.detector.qsdetector;

import androidx.annotation.Nullable;

import qrdetect.DetectorPoint;

/**
 * Converts the decoder's answer for a picked image into a detect result in the form its users
 * expect (see {@link QRDetectResult#normalize()}); null when the decoder gave no answer.
 */
public final class QRDetectResultConverter {

    private QRDetectResultConverter() {
    }

    @Nullable
    public static QRDetectResult convert(@Nullable DetectorPoint[] results, int width, int height) {
        QRDetectResult result = QRDetectHelper.buildResult(results, width, height);
        if (result != null) {
            result.normalize();
        }
        return result;
    }
}
