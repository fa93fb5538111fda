package com.alrivik.feature.study.main.certificate.volcano.editor;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * Thins out the progress of a beauty slider for the beauty engine: while the user drags, a
 * value is handed on at most once every {@link #MIN_INTERVAL_MS} (the latest one, the others
 * dropped); when the drag stops, the final value is always handed on. Values set by code (not by
 * the user) are handed on at once.
 */
public class VolcanoProgressOptimizer {

    /** Receives the values to apply. */
    public interface ProgressListener {
        void processProgress(int progress);
    }

    public static final long MIN_INTERVAL_MS = 60;

    private final ProgressListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable flush = this::flushPending;

    private boolean tracking;
    private long lastDispatchAt;
    private int pendingProgress = -1;
    private int lastProgress;
    private int finalProgress;

    public VolcanoProgressOptimizer(ProgressListener listener) {
        this.listener = listener;
    }

    public void onStartTracking(int progress) {
        tracking = true;
        lastDispatchAt = 0;
        pendingProgress = -1;
        finalProgress = progress;
    }

    public void onProgressChanged(int progress, boolean fromUser) {
        finalProgress = progress;
        if (!fromUser || !tracking) {
            dispatch(progress);
            return;
        }
        long now = SystemClock.uptimeMillis();
        long wait = MIN_INTERVAL_MS - (now - lastDispatchAt);
        if (wait <= 0) {
            handler.removeCallbacks(flush);
            pendingProgress = -1;
            dispatch(progress);
        } else {
            pendingProgress = progress;
            handler.removeCallbacks(flush);
            handler.postDelayed(flush, wait);
        }
    }

    public void onStopTracking(int progress) {
        tracking = false;
        handler.removeCallbacks(flush);
        pendingProgress = -1;
        finalProgress = progress;
        if (progress != lastProgress || lastDispatchAt == 0) {
            dispatch(progress);
        }
    }

    /** The value the drag ended with (or the last value set). */
    public int getFinalProgress() {
        return finalProgress;
    }

    /** The last value handed on. */
    public int getLastProgress() {
        return lastProgress;
    }

    private void flushPending() {
        if (pendingProgress >= 0) {
            int progress = pendingProgress;
            pendingProgress = -1;
            dispatch(progress);
        }
    }

    private void dispatch(int progress) {
        lastProgress = progress;
        lastDispatchAt = SystemClock.uptimeMillis();
        if (listener != null) {
            listener.processProgress(progress);
        }
    }
}
