package tracker;

import android.os.SystemClock;

import com.alrivik.base.monitor.interact.window.bean.WindowFrameInfo;
import com.alrivik.business.stat.StatAgent;

import java.util.HashMap;

import windowevent.WindowFrameTracker;

/**
 * Counts the touches made in the window on screen and, when the window ends, reports them
 * ("window_touch") with the window's tag and how long it was shown.
 */
public class GestureTracker implements WindowFrameTracker.WindowListener {

    private String windowTag;
    private long windowStartUptime;
    private int touchCount;
    private long lastTouchUptime;

    public synchronized void onTouchDown() {
        touchCount++;
        lastTouchUptime = SystemClock.uptimeMillis();
    }

    public synchronized int getTouchCount() {
        return touchCount;
    }

    public synchronized long getLastTouchUptime() {
        return lastTouchUptime;
    }

    @Override
    public synchronized void onWindowStart(WindowFrameInfo windowFrameInfo, boolean hasAdvance) {
        windowTag = windowFrameInfo != null ? windowFrameInfo.tag : null;
        windowStartUptime = SystemClock.uptimeMillis();
        touchCount = 0;
    }

    @Override
    public void onWindowFrameUpdate(WindowFrameInfo windowFrameInfo) {
        // The window stays the same; its touches keep counting.
    }

    @Override
    public void onWindowEnd() {
        HashMap<String, String> args;
        synchronized (this) {
            if (windowStartUptime == 0) {
                return;
            }
            args = new HashMap<>();
            args.put("tag", windowTag != null ? windowTag : "");
            args.put("touches", String.valueOf(touchCount));
            args.put("duration", String.valueOf(SystemClock.uptimeMillis() - windowStartUptime));
            windowTag = null;
            windowStartUptime = 0;
            touchCount = 0;
        }
        StatAgent.onCustomEvent("window_touch", args);
    }
}
