package com.alrivik.feature.study.main.detector.qsdetector;

import android.graphics.RectF;

import androidx.annotation.Nullable;

import com.bririlin.qstream.jni.QSFrameProcessCallback;
import com.bririlin.qstream.jni.QStreamFrame;

import java.util.HashMap;
import java.util.Map;

/**
 * Reads the text of each frame with the engine's OCR module, limited to a region of the frame
 * (left, top, right, bottom as fractions) when one is set.
 */
public class QsOcrDetector extends QSDetector {

    @Nullable
    private volatile RectF region;

    public QsOcrDetector(String name) {
        super(name);
    }

    public void setRegion(@Nullable RectF region) {
        this.region = region == null ? null : new RectF(region);
    }

    @Nullable
    public RectF getRegion() {
        return region;
    }

    @Override
    public boolean isReady() {
        return com.alrivik.feature.wama.WamaEngine.getInstance().moduleReady(name);
    }

    @Override
    public void onStreamFrame(QStreamFrame frame, QSFrameProcessCallback callback) {
        Map<String, Object> inputs = null;
        RectF r = region;
        if (r != null) {
            inputs = new HashMap<>();
            inputs.put("_region", new float[]{r.left, r.top, r.right, r.bottom});
        }
        runAlgo(frame, callback, inputs);
    }
}
