package com.alrivik.feature.study.performance.prerequest;

import android.graphics.RectF;

import com.ucweb.common.util.thread.ThreadManager;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Watches one detection for its time limit and hands its outcome to the listener once, on the
 * main thread. Once the limit has passed, {@link #isTimeout()} tells the caller that a result
 * arriving now is late.
 */
public final class AssetBatchRunnable implements Runnable {

    private final String imagePath;
    private final PrefetchListener listener;
    private final long timeOut;
    private final AtomicBoolean reported = new AtomicBoolean();
    private volatile boolean timeout;

    public AssetBatchRunnable(String imagePath, PrefetchListener listener, long timeOut) {
        this.imagePath = imagePath;
        this.listener = listener;
        this.timeOut = timeOut;
    }

    /** Starts the clock; without a positive limit the detection never times out. */
    public void start() {
        if (timeOut > 0) {
            ThreadManager.postDelayed(2, this, timeOut);
        }
    }

    /** The limit has passed. */
    @Override
    public void run() {
        timeout = true;
    }

    public boolean isTimeout() {
        return timeout;
    }

    /** Hands a found rect to the listener, unless an outcome was handed already. */
    public void reportSuccess(String bid, int code, RectF rect, TopicPrefetchManager.DetectRect detectRect) {
        if (!reported.compareAndSet(false, true)) {
            return;
        }
        ThreadManager.removeRunnable(this);
        ThreadManager.post(2, () -> listener.onUpdate(bid != null ? bid : imagePath, code, rect, detectRect));
    }

    /** Hands a failure to the listener, unless an outcome was handed already. */
    public void reportFail(String bid, int errorCode, int subErrorCode, String message) {
        if (!reported.compareAndSet(false, true)) {
            return;
        }
        ThreadManager.removeRunnable(this);
        ThreadManager.post(2, () -> listener.onFail(bid != null ? bid : imagePath, errorCode, subErrorCode, message));
    }
}
