package com.alrivik.feature.study.main.qrcode;

import com.alrivik.feature.study.main.detector.DetectStatReporter;
import com.alrivik.feature.study.main.detector.qsdetector.QRDetectResult;
import com.alrivik.feature.study.main.detector.qsdetector.QSBrightnessDetector;

import qrdetect.DetectorPoint;

import java.util.HashMap;

/**
 * One realtime scan session of the QR code tab: it starts when the tab becomes active, counts the
 * frames the stream hands on, the frames with codes and the dark frames, and reports them once
 * (the tab's realtime perf event) when the session stops. Frames and brightness arrive on the
 * detector's thread, hence the locking.
 */
final class BackClickListener {
    /** "system" or "qstream": the stream the frames come from. */
    private final String streamMode;

    private boolean active;
    private long startTime;
    private int frameCount;
    private int hitCount;
    private int darkCount;
    private long firstHitCost = -1;
    private int frameWidth;
    private int frameHeight;
    private QSBrightnessDetector.BrightnessState brightness;

    BackClickListener(String streamMode) {
        this.streamMode = streamMode;
    }

    synchronized void onTabActive() {
        active = true;
        startTime = System.currentTimeMillis();
        frameCount = 0;
        hitCount = 0;
        darkCount = 0;
        firstHitCost = -1;
        brightness = null;
    }

    /** A frame of the stream and the codes found in it (null or empty when none). */
    synchronized void onFrameResult(QRDetectResult.ImageFrame frame, DetectorPoint[] points) {
        if (!active) {
            return;
        }
        frameCount++;
        if (frame != null) {
            frameWidth = frame.width;
            frameHeight = frame.height;
        }
        if (points != null && points.length > 0) {
            hitCount++;
            if (firstHitCost < 0) {
                firstHitCost = System.currentTimeMillis() - startTime;
            }
        }
    }

    synchronized void onBrightnessChanged(QSBrightnessDetector.BrightnessState state) {
        if (!active) {
            return;
        }
        brightness = state;
        if (state == QSBrightnessDetector.BrightnessState.DARK) {
            darkCount++;
        }
    }

    /** Ends the session and reports it; does nothing when no session runs. */
    void stopSession() {
        HashMap<String, String> params;
        synchronized (this) {
            if (!active) {
                return;
            }
            active = false;
            params = new HashMap<>();
            params.put("mode", streamMode);
            params.put("duration", String.valueOf(System.currentTimeMillis() - startTime));
            params.put("frames", String.valueOf(frameCount));
            params.put("hits", String.valueOf(hitCount));
            params.put("first_hit_cost", String.valueOf(firstHitCost));
            params.put("dark", String.valueOf(darkCount));
            params.put("brightness", brightness != null ? brightness.name() : "unknown");
            params.put("size", frameWidth + "x" + frameHeight);
        }
        DetectStatReporter.reportQrCodeShow(params);
    }

    void onTabInactive() {
        stopSession();
    }

    void release() {
        stopSession();
    }
}
