/*
 * Turns per-frame FrameMetrics into jank data on API 26+. onFrameMetrics, which must be fed frames
 * in order, predicts each frame's expected vsync from the previous one and derives jank
 * milliseconds and skipped frames from it. It classifies the frame as HEALTH, WEAK, STRONG or
 * FROZEN, hands it to FrameBeanManager, and, while a listener is set, accumulates frame count and
 * time. reportRunnable loops once a second on the handler's looper while running, turns those
 * totals into a count for JankListener and resets them.
 */
package com.alrivik.base.monitor.interact.core;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.Display;
import android.view.FrameMetrics;

import config.JankConfig;

import jank.FrameMetricsMapper;
import jank.JankScene;

import report.FirstFrameReporter;

@TargetApi(26)
public final class SkateJankCalculator {
    private JankListener listener;
    private long frameCount;
    private long totalFrameTime;
    private final long framePeriodMs;
    private final float refreshIntervalMs;
    /**
     * True when the latest frame's intended vsync lay past the predicted lastVsync and the frame
     * started on time.
     */
    private boolean fromPreviousFrame;
    private final float weakThreshold;
    private final float strongThreshold;
    private final Handler handler;
    private boolean running;
    private final FrameBeanManager frameReporter;
    /**
     * Predicted vsync of the next frame in nanoseconds; lastFrameTime holds the previous frame's
     * vsync.
     */
    private long lastVsync = 0L;
    private long lastFrameTime = 0L;
    private final Runnable reportRunnable = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            if (!(frameCount <= 0 || totalFrameTime <= 0)) {
                // A lone frame flagged fromPreviousFrame reports floor(1000 / refreshIntervalMs),
                // which is 60 at 60 Hz.
                if (fromPreviousFrame && frameCount == 1) {
                    double report = Math.floor(1000.0 / refreshIntervalMs);
                    if (listener != null) {
                        listener.onJank((long) report);
                    }
                } else {
                    // Otherwise the report is ceil(frameCount × 1000 / totalFrameTime), kept at
                    // least frameCount and at most the refresh rate. For example, 20 frames over
                    // 400 ms give 50, while 10 frames over 100 ms give 100, which is capped to 60
                    // at 60 Hz.
                    float avgFrameMs = 1000f / totalFrameTime;
                    double report = Math.ceil(frameCount * avgFrameMs);
                    report = Math.max(report, frameCount);// 避免只有1帧跳帧时假如算出少于1帧
                    if (report < 0) {
                        report = 0;
                    }
                    if (report > 1000.0 / refreshIntervalMs) {
                        report = Math.floor(1000.0 / refreshIntervalMs);
                    }
                    if (listener != null) {
                        listener.onJank((long) report);
                    }
                }
                frameCount = 0;
                totalFrameTime = 0;
            }
            // Reposted every second even when nothing was counted; only running being false ends
            // the loop.
            handler.postDelayed(this, 1000L);
        }
    };

    /**
     * At 60 Hz, framePeriodMs is floor(1000/60) = 16, with thresholds of 3 and 6 skipped frames;
     * at 120 Hz the values are 8, 6 and 12. The rate is cast to int before dividing, so 59.94 Hz
     * also gives 16.
     */
    SkateJankCalculator(Activity activity, Looper looper) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        // 帧周期（毫秒）
        framePeriodMs = (long) Math.floor(1000.0 / (int) display.getRefreshRate());
        // 帧周期（毫秒）
        refreshIntervalMs =  1000f / display.getRefreshRate();
        // 基于60帧时的统计阈值
        weakThreshold = (float) Math.floor(display.getRefreshRate() / 60f * 3f);
        strongThreshold = (float) Math.floor(display.getRefreshRate() / 60f * 6f);
        handler = new Handler(looper);
        if (JankConfig.isReportEnabled()) {
            running = true;
            start();
        }
        frameReporter = new FrameBeanManager(refreshIntervalMs);
    }

    void submitStat(JankScene scene) {
        frameReporter.register(scene);
    }

    void onFrameMetrics(FrameMetrics frameMetrics) {
        long vsyncTime = frameMetrics.getMetric(FrameMetrics.VSYNC_TIMESTAMP);
        long intendedVsyncTime = frameMetrics.getMetric(FrameMetrics.INTENDED_VSYNC_TIMESTAMP);
        // Metric values are nanoseconds. The duration loses any overlap by which the previous
        // frame's vsync lies past this one.
        long totalDuration = frameMetrics.getMetric(FrameMetrics.TOTAL_DURATION) - Math.max(0, lastFrameTime - vsyncTime);

        if (intendedVsyncTime > lastVsync && vsyncTime == intendedVsyncTime) {
            fromPreviousFrame = true;
        } else {
            fromPreviousFrame = false;
        }

        // This provisional prediction is what the on-time branch below measures against; it is
        // replaced at the end of the method.
        if (vsyncTime >= lastVsync && vsyncTime == intendedVsyncTime) {
            lastVsync = vsyncTime + framePeriodMs * 1000000L;
        }

        // 卡顿时长（毫秒）
        long jankMs;
        // A frame that started late counts its whole duration as jank, while an on-time frame
        // counts only how far it ran past the predicted vsync. At 60 Hz with lastVsync = vsync +
        // 16 ms, a 70 ms frame gives 54 ms and skip ceil(54/16) = 4, which is WEAK.
        if (vsyncTime > intendedVsyncTime) {
            jankMs = totalDuration / 1000000L;
        } else {
            jankMs = (vsyncTime + totalDuration - lastVsync) / 1000000L;
        }

        // 卡顿时间/帧周期 = 跳帧数
        int skip = (int) Math.ceil((jankMs * 1.0) / framePeriodMs);
        // 预测下一帧期望的 vsync 时间
        int nextTotalSkip = (int) Math.ceil(((totalDuration - frameMetrics.getMetric(FrameMetrics.UNKNOWN_DELAY_DURATION)) / 1000000L * 1.0) / framePeriodMs);
        // The unknown delay is excluded and the ns-to-ms division truncates first. So 40 ms total
        // with 1 ms of unknown delay gives ceil(39/16) = 3, and the next vsync is predicted 3 × 16
        // + 16 = 64 ms after this one.
        long mockPeriod = nextTotalSkip * framePeriodMs + framePeriodMs;
        lastVsync = vsyncTime + mockPeriod * 1000000L;
        lastFrameTime = vsyncTime;

        // 首帧直接交给首帧上报
        if (frameMetrics.getMetric(FrameMetrics.FIRST_DRAW_FRAME) == 1) {
            // First frames go only to FirstFrameReporter, after the prediction state has been
            // updated.
            FirstFrameReporter.getInstance().report(frameMetrics);
            return;
        }

        // 超过 6 秒的帧不统计
        if (jankMs > 6000) {
            // Such frames are also left out of the per-second totals.
            return;
        }

        // 基于预测值判断轻卡强卡
        if (listener != null) {
            // Totals grow only while a listener is set.
            totalFrameTime += totalDuration / 1000000L;
            frameCount++;
        }
        SkateFrame skateFrame = SkateFrame.HEALTH;
        // At 60 Hz, skip 3–5 is WEAK and 6 or more under 700 ms is STRONG; any frame with 700 ms
        // of jank or more is FROZEN.
        if (skip >= weakThreshold && skip < strongThreshold) {
            skateFrame = SkateFrame.WEAK;
        } else if (skip >= strongThreshold && jankMs < 700) {
            skateFrame = SkateFrame.STRONG;
        } else if (jankMs >= 700) {
            skateFrame = SkateFrame.FROZEN;
        }

        long payload = 0;
        if (skip > 0) {
            // Skipped time in whole periods, e.g. 4 × 16 = 64 ms; a zero or negative skip gives 0.
            payload = skip * framePeriodMs;
        }

        FrameMetrics bug = FrameMetricsMapper.copyOf(frameMetrics);
        frameReporter.onFrame(skateFrame, payload, bug);
    }

    void setListener(JankListener listener) {
        this.listener = listener;
    }

    void setTrackingCallback(FrameBeanManager.DebugListener listener) {
        frameReporter.setDebugListener(listener);
    }

    void start() {
        running = true;
        // Removing before posting keeps repeated start calls from running two report loops.
        handler.removeCallbacks(reportRunnable);
        handler.post(reportRunnable);
    }

    void stop() {
        // The loop stops at its next tick, which sees running as false and does not repost.
        running = false;
    }

    public interface JankListener {
        void onJank(long count);
    }
}
