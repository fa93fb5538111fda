package tracker;

import com.alrivik.base.monitor.interact.window.bean.WindowFrameInfo;

import app.net.defense.SmoothDefenseStrategy;
import framemonitor.BaseWindowController;
import windowevent.WindowFrameTracker;

/**
 * Watches the frames of the window on screen for jank: for 3 s after the window starts, and again
 * for 3 s after each touch in it, with a jank strategy tagged with the window.
 */
public class FrameTracker extends BaseWindowController<SmoothDefenseStrategy> implements WindowFrameTracker.WindowListener {

    /** 3 s in nanoTime units, the span DoodleWindowManager watches too. */
    private static final long MONITOR_NANOS = 3000000000L;

    private volatile String windowTag;

    public void onTouchDown() {
        String tag = windowTag;
        if (tag == null) {
            return;
        }
        stopMonitor();
        currentStrategy = newStrategy(tag);
        startMonitor(MONITOR_NANOS);
    }

    @Override
    public void onWindowStart(WindowFrameInfo windowFrameInfo, boolean hasAdvance) {
        windowTag = windowFrameInfo != null && windowFrameInfo.tag != null ? windowFrameInfo.tag : "";
        currentStrategy = newStrategy(windowTag);
        startMonitor(MONITOR_NANOS);
    }

    @Override
    public void onWindowFrameUpdate(WindowFrameInfo windowFrameInfo) {
        // A window started in advance is now on screen: its watch starts over from here.
        onTouchDown();
    }

    @Override
    public void onWindowEnd() {
        windowTag = null;
        stopMonitor();
    }

    private static SmoothDefenseStrategy newStrategy(String tag) {
        SmoothDefenseStrategy strategy = new SmoothDefenseStrategy();
        strategy.tag = tag;
        return strategy;
    }
}
