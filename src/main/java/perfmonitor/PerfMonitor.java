package perfmonitor;

import android.os.Looper;
import android.os.SystemClock;
import android.view.Choreographer;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.business.stat.StatDef;

import java.util.HashMap;

/**
 * Watches the smoothness of the UI while the browser is in front: it counts the frames drawn and
 * those that came late (more than two frame periods after the one before), and how long the
 * screen took to draw after a key was handled. Each stretch in front is reported when the
 * activity pauses. Works on the UI thread only.
 */
public final class PerfMonitor implements Choreographer.FrameCallback {

    private static final long FRAME_NANOS = 16_666_667L;
    private static final PerfMonitor INSTANCE = new PerfMonitor();

    private boolean started;
    private boolean watching;
    private long lastFrameNanos;
    private long frames;
    private long lateFrames;
    private long keyHandledAtMillis;
    private long maxKeyToFrameMillis;
    private long keyCount;
    private long resumedAtMillis;

    private PerfMonitor() {
    }

    public static PerfMonitor getInstance() {
        return INSTANCE;
    }

    /** Turns the monitor on; from now on each resume starts a stretch and each pause reports it. */
    public void start() {
        if (started) {
            return;
        }
        started = true;
        startWatching();
    }

    /** Marks that a key event was handled; the next frame closes the key-to-screen time. */
    public void onKeyHandled() {
        if (watching) {
            keyHandledAtMillis = SystemClock.uptimeMillis();
            keyCount++;
        }
    }

    public static void onActivityResumed(PerfMonitor monitor) {
        if (monitor.started) {
            monitor.startWatching();
        }
    }

    public static void onActivityPaused(PerfMonitor monitor) {
        if (monitor.watching) {
            monitor.stopWatching();
            monitor.report();
        }
    }

    private void startWatching() {
        if (watching || Looper.myLooper() != Looper.getMainLooper()) {
            return;
        }
        watching = true;
        lastFrameNanos = 0;
        frames = 0;
        lateFrames = 0;
        keyCount = 0;
        keyHandledAtMillis = 0;
        maxKeyToFrameMillis = 0;
        resumedAtMillis = SystemClock.uptimeMillis();
        Choreographer.getInstance().postFrameCallback(this);
    }

    private void stopWatching() {
        watching = false;
        Choreographer.getInstance().removeFrameCallback(this);
    }

    @Override
    public void doFrame(long frameTimeNanos) {
        if (!watching) {
            return;
        }
        if (lastFrameNanos > 0 && frameTimeNanos - lastFrameNanos > 2 * FRAME_NANOS) {
            lateFrames++;
        }
        lastFrameNanos = frameTimeNanos;
        frames++;
        if (keyHandledAtMillis > 0) {
            long keyToFrame = SystemClock.uptimeMillis() - keyHandledAtMillis;
            if (keyToFrame > maxKeyToFrameMillis) {
                maxKeyToFrameMillis = keyToFrame;
            }
            keyHandledAtMillis = 0;
        }
        Choreographer.getInstance().postFrameCallback(this);
    }

    private void report() {
        if (frames == 0) {
            return;
        }
        HashMap<String, String> params = StatAgent.createParams();
        params.put("frames", String.valueOf(frames));
        params.put("late_frames", String.valueOf(lateFrames));
        params.put("foreground_ms", String.valueOf(SystemClock.uptimeMillis() - resumedAtMillis));
        params.put("keys", String.valueOf(keyCount));
        params.put("max_key_to_frame_ms", String.valueOf(maxKeyToFrameMillis));
        StatAgent.onEvent(StatDef.Priority.IMPORTANT, "perf", "ui_smoothness", params);
    }
}
