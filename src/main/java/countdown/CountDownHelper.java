package countdown;

import android.os.CountDownTimer;

/**
 * A countdown (e.g. the SMS code's resend wait): ticks every countDownInterval ms on the main
 * thread until millisInFuture ms have passed. Subclasses override onTick/onFinish or their
 * onCountDownTick/onCountDownFinish names (onTick and onFinish forward to them).
 */
public abstract class CountDownHelper {

    private final CountDownTimer timer;

    public CountDownHelper(long millisInFuture, long countDownInterval) {
        timer = new CountDownTimer(millisInFuture, countDownInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                CountDownHelper.this.onTick(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                CountDownHelper.this.onFinish();
            }
        };
    }

    /** Starts (or restarts) the countdown. */
    public final CountDownHelper start() {
        timer.cancel();
        timer.start();
        return this;
    }

    /** Same as {@link #start()}. */
    public final CountDownHelper startCountDown() {
        return start();
    }

    /** Stops the countdown; no further tick or finish is told. */
    public final void cancel() {
        timer.cancel();
    }

    /** Told every interval with the time left. */
    public void onTick(long millisUntilFinished) {
        onCountDownTick(millisUntilFinished);
    }

    /** Told once when the time is up. */
    public void onFinish() {
        onCountDownFinish();
    }

    /** Told every interval with the time left, unless {@link #onTick} is overridden. */
    public void onCountDownTick(long millisUntilFinished) {
    }

    /** Told once when the time is up, unless {@link #onFinish} is overridden. */
    public void onCountDownFinish() {
    }
}
