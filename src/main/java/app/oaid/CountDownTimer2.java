/*
 * Runs a repeating countdown on the main looper, calling onTick with the milliseconds left until
 * less than one interval remains. start fixes a finish time and posts the first message. Each
 * handled message ticks and then posts the next one, and cancel sets a flag and drops pending
 * messages.
 */
package app.oaid;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import java.lang.ref.WeakReference;

import app.scheduler.NamedHandler;

public abstract class CountDownTimer2 {
    private final long millisInFuture;
    private final long countDownInterval;
    private boolean cancelled = false;

    private static class TickHandler extends NamedHandler {

        /**
         * Held weakly so that pending ticks don't keep the timer reachable; once the timer is
         * collected, ticking stops.
         */
        private WeakReference<CountDownTimer2> outerRef;

        TickHandler(CountDownTimer2 outerInstance) {
            super("CountDownHandler", Looper.getMainLooper());
            outerRef = new WeakReference<>(outerInstance);
        }

        @Override
        public void handleMessage(Message msg) {
            CountDownTimer2 countDownTimer = outerRef.get();
            if (countDownTimer == null) {
                return;
            }
            if (!isCancelled(countDownTimer)) {
                long millisLeft = getFinishTime(countDownTimer) - SystemClock.elapsedRealtime();
                // A zero interval also stops here, which guards both the division and the catch-up
                // loop below; no final callback is made when ticking ends.
                if (getCountDownInterval(countDownTimer) == 0 || millisLeft / getCountDownInterval(countDownTimer) <= 0) {
                    // only do onTick when  countTimeInFuture >= getInterval()
                    return;
                }
                long lastTickStart = SystemClock.elapsedRealtime();
                countDownTimer.onTick(millisLeft);
                long delay = lastTickStart + getCountDownInterval(countDownTimer) - SystemClock.elapsedRealtime();
                while (delay < 0L) delay += getCountDownInterval(countDownTimer);
                sendMessageDelayed(obtainMessage(1), delay);
            }
        }
    }

    private NamedHandler handler = new TickHandler(this);
    private long finishTime;

    public void cancelCallbacks(Object token) {
        handler.removeCallbacksAndMessages(token);
    }

    public CountDownTimer2(long time, long interval) {
        // With time 5000 and interval 1000 this gives 5015, so ticks see about 5015, 4015 down to
        // 1015 and stop with 15 left.
        millisInFuture = interval > 1000 ? time + 15 : time;
        countDownInterval = interval;
    }

    public void start(long delayMs) {
        cancelled = false;
        if (millisInFuture > 0L) {
            // The finish time counts from this call, so delayMs eats into the countdown.
            finishTime = SystemClock.elapsedRealtime() + millisInFuture;
            Message message = handler.obtainMessage(1);
            handler.sendMessageDelayed(message, delayMs);
        }
    }

    public final void cancel() {
        cancelled = true;
        handler.removeMessages(1);
    }

    public abstract void onTick(long millisUntilFinished);

    static boolean isCancelled(CountDownTimer2 countDownTimer) {
        return countDownTimer.cancelled;
    }

    static long getCountDownInterval(CountDownTimer2 countDownTimer) {
        return countDownTimer.countDownInterval;
    }

    static long getFinishTime(CountDownTimer2 countDownTimer) {
        return countDownTimer.finishTime;
    }
}
