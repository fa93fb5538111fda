/*
 * Runs WeiboSsoHelper initialization and reports the outcome to a callback on the main thread.
 * initialize reports success at once when an earlier run succeeded; otherwise it moves the work
 * off the main thread or runs it inline, and initAndNotify serializes runs on INIT_LOCK.
 */
package com.sina.weibo.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import weibo.WeiboSsoHelper;

public class BasicInfoInitializer {
    /**
     * 0 means not yet run, 1 succeeded and -1 failed; only 1 short-circuits, so a failed run is
     * retried on the next call.
     */
    private static volatile byte state = (byte) 0;
    private static final Object INIT_LOCK = new Object();

    public interface Callback {
        void onResult(boolean success);
    }

    public static synchronized void initialize(final Context context, final Callback callback) {
        if (state == (byte) 1) {
            notifyResult(callback, true);
        } else if (Looper.getMainLooper() == Looper.myLooper()) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    BasicInfoInitializer.initAndNotify(context, callback);
                }
            }).start();
        } else {
            initAndNotify(context, callback);
        }
    }

    static void initAndNotify(Context context, Callback callback) {
        Looper.getMainLooper();
        Looper.myLooper();
        synchronized (INIT_LOCK) {
            // Re-checked under the lock because a parallel caller may have finished while this one
            // waited.
            if (state == (byte) 1) {
                notifyResult(callback, true);
                return;
            }
            try {
                WeiboSsoHelper.getInstance(context).init();
                notifyResult(callback, true);
            } catch (Throwable e) {
                // Any Throwable, errors included, is reported as failure instead of propagating.
                notifyResult(callback, false);
            }
        }
    }

    private static void notifyResult(final Callback callback, final boolean success) {
        state = success ? (byte) 1 : (byte) -1;
        if (callback != null) {
            // The callback always runs on the main thread, directly when already there, otherwise
            // posted to it.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                callback.onResult(success);
            } else {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(success);
                    }
                });
            }
        }
    }

    /**
     * Returns to the not-yet-run state so the next initialize call performs initialization again.
     */
    public static synchronized void reset() {
        state = (byte) 0;
    }
}
