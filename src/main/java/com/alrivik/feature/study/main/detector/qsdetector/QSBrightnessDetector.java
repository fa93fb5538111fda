package com.alrivik.feature.study.main.detector.qsdetector;

import androidx.annotation.Nullable;

import com.bririlin.qstream.jni.QSFrameProcessCallback;
import com.bririlin.qstream.jni.QStreamFrame;

import java.util.HashMap;

/**
 * Tells how bright the camera picture is, from the mean luma of each RGBA frame, and puts the
 * {@link BrightnessState} under "state" (with the mean under "brightness"). The state changes only
 * when the mean crosses a threshold by a margin, so it does not flicker at the edge.
 */
public class QSBrightnessDetector extends QSDetector {

    public static final String KEY_STATE = "state";
    public static final String KEY_BRIGHTNESS = "brightness";

    /** Below this mean luma (0..255) the picture is dark. */
    public static final float DARK_THRESHOLD = 50f;
    /** Above this mean luma the picture is too bright. */
    public static final float BRIGHT_THRESHOLD = 220f;
    private static final float MARGIN = 8f;
    /** Every how many pixels one is sampled. */
    private static final int SAMPLE_STEP = 8;

    public enum BrightnessState {
        DARK,
        NORMAL,
        BRIGHT
    }

    @Nullable
    private BrightnessState lastState;

    public QSBrightnessDetector(String name) {
        super(name);
    }

    @Nullable
    public BrightnessState getLastState() {
        return lastState;
    }

    @Override
    public void onReset() {
        lastState = null;
    }

    @Override
    public void onStreamFrame(QStreamFrame frame, QSFrameProcessCallback callback) {
        byte[] bytes;
        try {
            bytes = copyFrame(frame);
        } finally {
            frame.release();
        }
        if (bytes != null) {
            float mean = meanLuma(bytes, frame.width, frame.height, frame.widthStep);
            if (mean >= 0) {
                BrightnessState state = classify(mean, lastState);
                lastState = state;
                HashMap<String, Object> result = new HashMap<>();
                result.put(KEY_STATE, state);
                result.put(KEY_BRIGHTNESS, mean);
                result.put("frame_timestamp", frame.timestamp);
                notifyResult(result);
            }
        }
        callback.finish(frame);
    }

    /** The state for a mean luma, keeping the previous one while within the margin of a threshold. */
    static BrightnessState classify(float mean, @Nullable BrightnessState previous) {
        if (previous == BrightnessState.DARK && mean < DARK_THRESHOLD + MARGIN) {
            return BrightnessState.DARK;
        }
        if (previous == BrightnessState.BRIGHT && mean > BRIGHT_THRESHOLD - MARGIN) {
            return BrightnessState.BRIGHT;
        }
        if (mean < DARK_THRESHOLD) {
            return BrightnessState.DARK;
        }
        if (mean > BRIGHT_THRESHOLD) {
            return BrightnessState.BRIGHT;
        }
        return BrightnessState.NORMAL;
    }

    /** Mean luma of sampled RGBA pixels; -1 when the frame holds none. */
    static float meanLuma(byte[] rgba, int width, int height, int widthStep) {
        int rowBytes = widthStep > 0 ? widthStep : width * 4;
        long sum = 0;
        int count = 0;
        for (int y = 0; y < height; y += SAMPLE_STEP) {
            int row = y * rowBytes;
            for (int x = 0; x < width; x += SAMPLE_STEP) {
                int i = row + x * 4;
                if (i + 2 >= rgba.length) {
                    break;
                }
                int r = rgba[i] & 0xFF;
                int g = rgba[i + 1] & 0xFF;
                int b = rgba[i + 2] & 0xFF;
                sum += (299 * r + 587 * g + 114 * b) / 1000;
                count++;
            }
        }
        return count == 0 ? -1f : (float) sum / count;
    }
}
