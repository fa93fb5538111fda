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

    public DelayRenderViewLoader(int delayMillis) {
    }

    public void cancel() {
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Time passed since {@link #start()}, or 0 once the 300 ms window has run out.
     */
    public long getElapsedMillis() {
        if (renderReady) {
            return 0;
        }
        // Drops the pending runnable, so after this call renderReady only turns true if start()
        // runs again.
        handler.removeCallbacksAndMessages(null);
        long elapsedTime = System.currentTimeMillis() - startTime;
        if (elapsedTime > 300) {
            return 0;
        }
        return elapsedTime;
    }

    public void start() {
        startTime = System.currentTimeMillis();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs on the main looper 300 ms after start(); from then on getElapsedMillis()
                // returns 0.
                renderReady = true;
            }
        }, 300);
    }

}
