/*
 * Counts down to a deadline on the elapsedRealtime clock, calling onTick about every
 * countDownInterval milliseconds and onFinish once the deadline passes. start fixes the deadline
 * and posts the first message, each handled message schedules the next one, and cancel sets the
 * flag and removes pending messages under the lock that handleMessage holds.
 */
package app.countdown;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

import app.scheduler.NamedHandler;

public abstract class CountdownTimer {
    private final long millisInFuture;
    private final long countDownInterval;
    /**
     * Absolute deadline, set by start; every remaining-time value is computed from it rather than
     * counted down.
     */
    private long finishTime;
    private volatile Object lock = new Object();
    private volatile boolean cancelled = false;
    private NamedHandler handler = new NamedHandler("CountDownTimer") {
        @Override
        public void handleMessage(Message msg) {
            synchronized (lock) {
                final long millisLeft = finishTime - SystemClock.elapsedRealtime();

                if (millisLeft <= 0) {
                    onFinish();
                } else if (millisLeft < countDownInterval) {
                    // With less than one interval left no tick is sent: 300 ms left with a 1000 ms
                    // interval waits 300 ms and then finishes.
                    sendMessageDelayed(obtainMessage(MSG), millisLeft);
                } else {
                    long lastTickStart = SystemClock.elapsedRealtime();
                    onTick(millisLeft);
                    // The loop below skips ticks that onTick overran: with interval 1000 and an
                    // onTick taking 2500 ms, the delay goes -1500, then -500, then 500 ms.
                    long delay = lastTickStart + countDownInterval - SystemClock.elapsedRealtime();
                    while (delay < 0) delay += countDownInterval;
                    if (!cancelled) {
                        sendMessageDelayed(obtainMessage(MSG), delay);
                    }
                }
            }
        }
    };
    private static final int MSG = 1;

    public CountdownTimer(long millisInFuture, long countDownInterval) {
        this.millisInFuture = millisInFuture;
        this.countDownInterval = countDownInterval;
    }

    public abstract void onTick(long remainingThisFuture);
    public abstract void onFinish();

    public final void cancel() {
        synchronized (lock) {
            cancelled = true;
            handler.removeMessages(MSG);
        }
    }

    public synchronized final CountdownTimer start() {
        if (millisInFuture <= 0) {
            onFinish();
            return this;
        }
        cancelled = false;
        finishTime = SystemClock.elapsedRealtime() + millisInFuture;
        Handler handler = this.handler;
        handler.sendMessage(handler.obtainMessage(MSG));
        return this;
    }
}
