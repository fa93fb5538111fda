/*
 * OCR detector variant that always reports it can run and lazily creates its QsOcrDetector,
 * keeping the region so it reaches the detector whether set before or after creation.
 */
package com.alrivik.feature.study.main.detector;

import android.graphics.RectF;

import com.alrivik.feature.study.main.detector.qsdetector.QsOcrDetector;
import config.DetectorConfig;

public class OcrRealTimeDetector extends WalleRealTimeDetector {

    /**
     * Null until set; kept so a detector created later still receives it.
     */
    private RectF region;

    public OcrRealTimeDetector(DetectorConfig config) {
        super(config);
    }

    @Override
    public boolean canRun() {
        return true;
    }

    @Override
    protected void ensureDetector() {
        if (qsDetector == null) {
            qsDetector = new QsOcrDetector("trans_ocr");
            ((QsOcrDetector) qsDetector).setRegion(region);
        }
    }

    public void setRegion(RectF rectF) {
        this.region = rectF;
        // Before the detector exists only the stored value changes, and ensureDetector applies it
        // on creation.
        if (qsDetector != null) {
            ((QsOcrDetector) qsDetector).setRegion(rectF);
        }
    }
}
