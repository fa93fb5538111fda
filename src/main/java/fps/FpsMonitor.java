package fps;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Choreographer;
import android.view.Display;
import android.view.WindowManager;

import com.alrivik.business.stat.StatAgent;

import java.util.HashMap;
import java.util.Map;

import appcontext.AppContextHolder;

/**
 * Measures the frame rate of a named stretch of UI: {@link #start} begins counting the frames
 * the main thread draws, {@link #stop} ends it and reports the statistics as a custom stat event
 * (fps_monitor, with the key). Several keys can run at once; a key started twice keeps its first
 * start. All counting happens on the main thread.
 */
public final class FpsMonitor {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final Map<String, Session> SESSIONS = new HashMap<>();

    private FpsMonitor() {
    }

    public static void start(final String key) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        runOnMain(() -> {
            if (SESSIONS.containsKey(key)) {
                return;
            }
            Session session = new Session();
            SESSIONS.put(key, session);
            session.begin();
        });
    }

    public static void stop(final String key) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        runOnMain(() -> {
            Session session = SESSIONS.remove(key);
            if (session == null) {
                return;
            }
            report(key, session.end());
        });
    }

    /** The statistics so far of a running key, or null when it is not running. Main thread only. */
    static CacheEntry peek(String key) {
        Session session = SESSIONS.get(key);
        return session == null ? null : session.snapshot();
    }

    private static void report(String key, CacheEntry entry) {
        Map<String, String> args = new HashMap<>();
        args.put("key", key);
        args.put("frames", String.valueOf(entry.getFrames()));
        args.put("should_frames", String.valueOf(entry.getShouldFrames()));
        args.put("bad_frames", String.valueOf(entry.getBadFrames()));
        args.put("severe_sf", String.valueOf(entry.getSevereSf()));
        args.put("max_delay_time", String.valueOf(entry.getMaxDelayTime()));
        args.put("sm", String.valueOf(entry.getSm()));
        args.put("lost", String.valueOf(entry.getLost()));
        StatAgent.onCustomEvent("fps_monitor", args);
    }

    private static void runOnMain(Runnable action) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            action.run();
        } else {
            MAIN.post(action);
        }
    }

    /** The display's frame interval in nanoseconds (60 Hz when it cannot be read). */
    static long frameIntervalNanos() {
        float rate = 60f;
        Context context = AppContextHolder.getContext();
        if (context != null) {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Display display = wm != null ? wm.getDefaultDisplay() : null;
            if (display != null && display.getRefreshRate() > 1f) {
                rate = display.getRefreshRate();
            }
        }
        return (long) (1_000_000_000L / rate);
    }

    /** One running measurement, fed by the choreographer on the main thread. */
    private static final class Session implements Choreographer.FrameCallback {
        private final long interval = frameIntervalNanos();
        private long startNanos;
        private long lastFrameNanos;
        private int frames;
        private int badFrames;
        private int severeFrames;
        private long maxDelayNanos;
        private boolean running;

        void begin() {
            startNanos = System.nanoTime();
            running = true;
            Choreographer.getInstance().postFrameCallback(this);
        }

        @Override
        public void doFrame(long frameTimeNanos) {
            if (!running) {
                return;
            }
            if (lastFrameNanos != 0) {
                long cost = frameTimeNanos - lastFrameNanos;
                if (cost > interval * 3 / 2) {
                    badFrames++;
                }
                if (cost > interval * CacheEntry.SEVERE_INTERVALS) {
                    severeFrames++;
                }
                maxDelayNanos = Math.max(maxDelayNanos, cost);
            }
            lastFrameNanos = frameTimeNanos;
            frames++;
            Choreographer.getInstance().postFrameCallback(this);
        }

        CacheEntry snapshot() {
            long elapsed = System.nanoTime() - startNanos;
            int shouldFrames = (int) Math.max(frames, elapsed / interval);
            return new CacheEntry(frames, shouldFrames, badFrames, severeFrames, maxDelayNanos / 1_000_000L);
        }

        CacheEntry end() {
            running = false;
            Choreographer.getInstance().removeFrameCallback(this);
            return snapshot();
        }
    }

}
