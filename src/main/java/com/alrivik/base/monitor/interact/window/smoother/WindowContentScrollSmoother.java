package com.alrivik.base.monitor.interact.window.smoother;

import android.os.SystemClock;
import android.view.Choreographer;

import com.alrivik.business.stat.StatAgent;

import java.util.HashMap;

/**
 * Measures how smoothly a window's content scrolls. A scroll record opens when the content starts
 * to move ({@link #recreateScrollInfo()}) and gathers the finger's travel
 * ({@link #addScrollDelta}); after the finger lifts, {@link #scheduleFrame()} counts the frames
 * of the settling scroll and the frames that came late (longer than 1.5 frame intervals). The
 * record ends when a new touch comes down or the scroll settles ({@link #flushFrame}), and is then
 * reported ("window_scroll_smooth") with the inner window it was tagged with.
 */
public class WindowContentScrollSmoother {

    /** Frames without a scroll change after which the scroll counts as settled. */
    private static final int IDLE_FRAMES = 6;
    private static final long DEFAULT_FRAME_NANOS = 16_666_667L;

    /** One scroll of the content. */
    private static final class ScrollInfo {
        final long startUptime = SystemClock.uptimeMillis();
        final String windowTag;
        int dx;
        int dy;
        int frames;
        int lateFrames;
        long lastFrameNanos;

        ScrollInfo(String windowTag) {
            this.windowTag = windowTag;
        }
    }

    private ScrollInfo current;
    private String innerWindowTag;
    private boolean frameScheduled;
    private int framesSinceChange;

    private final Choreographer.FrameCallback frameCallback = new Choreographer.FrameCallback() {
        @Override
        public void doFrame(long frameTimeNanos) {
            frameScheduled = false;
            ScrollInfo info = current;
            if (info == null) {
                return;
            }
            if (info.lastFrameNanos > 0) {
                long interval = frameTimeNanos - info.lastFrameNanos;
                if (interval > DEFAULT_FRAME_NANOS * 3 / 2) {
                    info.lateFrames++;
                }
            }
            info.lastFrameNanos = frameTimeNanos;
            info.frames++;
            framesSinceChange++;
            if (framesSinceChange >= IDLE_FRAMES) {
                flushFrame(false);
            } else {
                postFrame();
            }
        }
    };

    /** Adds the finger's travel since the gesture began to the open scroll. */
    public void addScrollDelta(int dx, int dy) {
        ScrollInfo info = ensureInfo();
        info.dx = dx;
        info.dy = dy;
    }

    /**
     * Ends the open scroll and reports it. {@code touchDown} tells that a new touch interrupted
     * it; the report says so.
     */
    public void flushFrame(boolean touchDown) {
        ScrollInfo info = current;
        current = null;
        if (frameScheduled) {
            Choreographer.getInstance().removeFrameCallback(frameCallback);
            frameScheduled = false;
        }
        if (info == null || info.frames == 0) {
            return;
        }
        HashMap<String, String> args = new HashMap<>();
        args.put("tag", info.windowTag != null ? info.windowTag : "");
        args.put("frames", String.valueOf(info.frames));
        args.put("late_frames", String.valueOf(info.lateFrames));
        args.put("duration", String.valueOf(SystemClock.uptimeMillis() - info.startUptime));
        args.put("dx", String.valueOf(info.dx));
        args.put("dy", String.valueOf(info.dy));
        args.put("interrupted", touchDown ? "1" : "0");
        StatAgent.onCustomEvent("window_scroll_smooth", args);
    }

    /** Tags the scrolls that follow with the inner window (page) that scrolls. */
    public void setInnerWindowTag(String tag) {
        innerWindowTag = tag;
    }

    public void clearInnerWindowTag() {
        innerWindowTag = null;
    }

    /** Starts a new scroll record, ending (and reporting) one that is still open. */
    public void recreateScrollInfo() {
        if (current != null) {
            flushFrame(false);
        }
        current = new ScrollInfo(innerWindowTag);
        framesSinceChange = 0;
    }

    /** The content moved after the finger lifted: counts the frames until it settles. */
    public void scheduleFrame() {
        ensureInfo();
        framesSinceChange = 0;
        postFrame();
    }

    private ScrollInfo ensureInfo() {
        if (current == null) {
            current = new ScrollInfo(innerWindowTag);
        }
        return current;
    }

    private void postFrame() {
        if (!frameScheduled) {
            frameScheduled = true;
            Choreographer.getInstance().postFrameCallback(frameCallback);
        }
    }
}
