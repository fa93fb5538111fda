/*
 * Lets the filter drop null QR results and treat two results as the same when the older one's
 * isSame says so.
 */
package com.alrivik.feature.study.main.detector;

import vision.AppendFirstImportJob;

import com.alrivik.feature.study.main.detector.qsdetector.QRDetectResult;

public final class QrResultComparator implements AppendFirstImportJob.ErrorHandler<QRDetectResult> {
    @Override
    public boolean isInvalid(QRDetectResult value) {
        return value == null;
    }

    @Override
    public final boolean isSimilar(QRDetectResult old, QRDetectResult result) {
        return old.isSame(result);
    }
}
