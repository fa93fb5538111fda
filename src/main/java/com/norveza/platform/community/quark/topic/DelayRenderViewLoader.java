package com.norveza.platform.community.quark.topic;

import android.os.Handler;
import android.os.Looper;

/**
 * render view loader
 */
public class DelayRenderViewLoader {

    private final Handler handler = new Handler(Looper.getMainLooper());

    private boolean renderReady;
    private long startTime;
    private final int delayMillis;

    public DelayRenderViewLoader(int delayMillis) {
        this.delayMillis = delayMillis;
    }

    public void cancel() {
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Time passed since {@link #start()}, or 0 once the delay window has run out.
     */
    public long getElapsedMillis() {
        if (renderReady) {
            return 0;
        }
        // Drops the pending runnable, so after this call renderReady only turns true if start()
        // runs again.
        handler.removeCallbacksAndMessages(null);
        long elapsedTime = System.currentTimeMillis() - startTime;
        if (elapsedTime > delayMillis) {
            return 0;
        }
        return elapsedTime;
    }

    public void start() {
        startTime = System.currentTimeMillis();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs on the main looper delayMillis after start(); from then on getElapsedMillis()
                // returns 0.
                renderReady = true;
            }
        }, delayMillis);
    }

}
