package com.alrivik.util;

import android.content.Context;
import android.os.VibrationEffect;
import android.os.Vibrator;

/**
 * Gives one short vibration per touch gesture (e.g. when the voice button is held long enough);
 * {@link #reset} starts a new gesture.
 */
public final class TouchFeedbackHelper {

    public static final TouchFeedbackHelper INSTANCE = new TouchFeedbackHelper();

    private static final long FEEDBACK_MS = 20L;

    private boolean mGiven;
    private int mRetries;

    private TouchFeedbackHelper() {
    }

    /** A new gesture begins; the next feedback will be given. */
    public synchronized void reset() {
        mGiven = false;
    }

    /** A voice session starts: a new gesture, and the retry count starts over. */
    public synchronized void onVoiceStart() {
        mGiven = false;
        mRetries = 0;
    }

    /** The user retries a voice session; the next feedback will be given. */
    public synchronized void onRetry() {
        mRetries++;
        mGiven = false;
    }

    public synchronized int getRetryCount() {
        return mRetries;
    }

    /** Vibrates briefly, once per gesture; devices without a vibrator (or permission) stay quiet. */
    public void performFeedback() {
        synchronized (this) {
            if (mGiven) {
                return;
            }
            mGiven = true;
        }
        Context context = AppContextProvider.getContext();
        if (context == null) {
            return;
        }
        try {
            Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            if (vibrator != null && vibrator.hasVibrator()) {
                vibrator.vibrate(VibrationEffect.createOneShot(FEEDBACK_MS, VibrationEffect.DEFAULT_AMPLITUDE));
            }
        } catch (SecurityException ignored) {
            // No vibration permission: no feedback.
        }
    }
}
