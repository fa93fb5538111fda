package com.bravadex.android.readsdk.extension.anim;

import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import androidx.annotation.Nullable;

import com.bravadex.android.readsdk.api.Reader;
import com.bravadex.android.readsdk.view.reader.page.AbstractPageView;

import app.reader.core.ReaderController;
import g8.AutoTurnCallback;

/**
 * Turns pages by itself: each page stays for the set time (the speed, in ms), with the progress
 * through it reported to the listener, and then the reader turns to the next page. It can be
 * paused and resumed, and stops at the end of the book.
 */
public class AutoTurnAnimation extends PageAnimation {

    public static final long DEFAULT_SPEED = 15000L;
    private static final long FRAME_MS = 16L;

    private final Handler handler = new Handler(Looper.getMainLooper());
    @Nullable
    private AutoTurnCallback callback;
    private long speed = DEFAULT_SPEED;
    private boolean started;
    private boolean paused;
    /** Time spent on the current page so far, in ms. */
    private long elapsed;
    private long lastTick;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!started || paused) {
                return;
            }
            long now = SystemClock.uptimeMillis();
            elapsed += now - lastTick;
            lastTick = now;
            if (elapsed >= speed) {
                elapsed = 0;
                if (!turnPage()) {
                    return;
                }
                if (callback != null) {
                    callback.onAutoTurnProgressReset();
                }
            } else if (callback != null) {
                callback.onAutoTurnProgress(elapsed / (float) speed);
            }
            handler.postDelayed(this, FRAME_MS);
        }
    };

    public AutoTurnAnimation(@Nullable ReaderController pageController, @Nullable Reader reader, @Nullable Listener listener) {
        super(pageController, reader, listener);
    }

    public void setListener(@Nullable AutoTurnCallback callback) {
        this.callback = callback;
    }

    /** Time each page stays, in ms; values below one frame are raised to one frame. */
    public void setSpeed(long speed) {
        this.speed = Math.max(FRAME_MS, speed);
    }

    public long getSpeed() {
        return speed;
    }

    public boolean isStarted() {
        return started;
    }

    public boolean isPaused() {
        return paused;
    }

    /** Starts from the beginning of the current page, unless the listener refuses. */
    public void start() {
        if (callback != null && !callback.canStartAutoTurn()) {
            return;
        }
        started = true;
        paused = false;
        elapsed = 0;
        lastTick = SystemClock.uptimeMillis();
        onStateChanged(STATE_ANIMATING);
        if (callback != null) {
            callback.onAutoTurnProgressReset();
        }
        handler.removeCallbacks(tick);
        handler.postDelayed(tick, FRAME_MS);
    }

    /** Holds the progress on the current page. */
    public void pause() {
        if (started && !paused) {
            paused = true;
            handler.removeCallbacks(tick);
        }
    }

    public void resume() {
        if (started && paused) {
            paused = false;
            lastTick = SystemClock.uptimeMillis();
            handler.removeCallbacks(tick);
            handler.postDelayed(tick, FRAME_MS);
        }
    }

    /** Ends auto turning and tells the listener. */
    public void stop() {
        boolean wasStarted = started;
        started = false;
        paused = false;
        elapsed = 0;
        handler.removeCallbacks(tick);
        onStateChanged(STATE_IDLE);
        if (wasStarted && callback != null) {
            callback.onAutoTurnStopped();
        }
    }

    /** Turns one page; at the end of the book auto turning stops and false is returned. */
    private boolean turnPage() {
        boolean turned = reader != null && reader.turnNextPage();
        if (!turned) {
            if (callback != null) {
                callback.onAutoTurnUnavailable();
            }
            stop();
            return false;
        }
        if (callback != null) {
            callback.onAutoTurn();
        }
        return true;
    }

    /** Auto turning shows the current page as it is. */
    @Override
    public void drawPages(Canvas canvas, AbstractPageView cur, AbstractPageView bg) {
        if (cur != null) {
            cur.draw(canvas);
        }
    }
}
