package com.alrivik.feature.videotemplate.view;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/**
 * A progress for a task whose real progress is unknown: it runs quickly to 60%, then slowly to
 * 90%, and waits there; {@link #finish(long)} runs it to 100% and calls the finish callback.
 * Progress values (0..1) are reported on the main thread.
 */
public class FakeProgressPrinterFix {

    private static final double FAST_TARGET = 0.6;
    private static final double SLOW_TARGET = 0.9;

    private final Function1<Double, Unit> onProgress;
    private final Function0<Unit> onFinish;
    private final long fastPhaseMs;
    private final long slowPhaseMs;
    private final long finishPhaseMs;
    private final long tickMs;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private long startTime;
    private long finishStart;
    private double finishFrom;
    private boolean running;
    private boolean finishing;
    private double progress;

    /**
     * @param fastPhaseMs   time to reach 60%
     * @param slowPhaseMs   time from 60% to 90%
     * @param finishPhaseMs time from the current value to 100% once finished
     * @param tickMs        how often the progress is reported
     */
    public FakeProgressPrinterFix(Function1<Double, Unit> onProgress, Function0<Unit> onFinish,
                                  long fastPhaseMs, long slowPhaseMs, long finishPhaseMs, long tickMs) {
        this.onProgress = onProgress;
        this.onFinish = onFinish;
        this.fastPhaseMs = Math.max(1L, fastPhaseMs);
        this.slowPhaseMs = Math.max(1L, slowPhaseMs);
        this.finishPhaseMs = Math.max(1L, finishPhaseMs);
        this.tickMs = Math.max(16L, tickMs);
    }

    public void start() {
        if (running) {
            return;
        }
        running = true;
        finishing = false;
        startTime = SystemClock.uptimeMillis();
        handler.post(tick);
    }

    /** Runs the progress to 100% after the delay, then calls the finish callback. */
    public void finish(long delayMs) {
        handler.postDelayed(() -> {
            finishing = true;
            finishStart = SystemClock.uptimeMillis();
            finishFrom = progress;
            if (!running) {
                running = true;
                handler.post(tick);
            }
        }, Math.max(0L, delayMs));
    }

    public void cancel() {
        running = false;
        handler.removeCallbacksAndMessages(null);
    }

    public double getProgress() {
        return progress;
    }

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            long now = SystemClock.uptimeMillis();
            if (finishing) {
                double t = Math.min(1.0, (now - finishStart) / (double) finishPhaseMs);
                progress = finishFrom + (1.0 - finishFrom) * t;
            } else {
                long elapsed = now - startTime;
                if (elapsed < fastPhaseMs) {
                    progress = FAST_TARGET * elapsed / fastPhaseMs;
                } else {
                    double t = Math.min(1.0, (elapsed - fastPhaseMs) / (double) slowPhaseMs);
                    progress = FAST_TARGET + (SLOW_TARGET - FAST_TARGET) * t;
                }
            }
            if (onProgress != null) {
                onProgress.invoke(progress);
            }
            if (finishing && progress >= 1.0) {
                running = false;
                if (onFinish != null) {
                    onFinish.invoke();
                }
                return;
            }
            handler.postDelayed(this, finishing ? Math.min(tickMs, 50L) : tickMs);
        }
    };
}
