/*
 * Shows a speaker icon that fades in and out while startPlay's animation runs. stopPlay cancels
 * the animation and restores full opacity, and detaching from the window does the same, so the
 * endless animator never outlives the view.
 */
package com.alrivik.feature.study.main.rttranslation.view;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/** The speaker icon of a pronunciation: it pulses while the word is read aloud. */
public class SpeakerView extends ImageView {

    private static final long PULSE_MS = 500;

    private ObjectAnimator pulse;

    public SpeakerView(Context context) {
        super(context);
    }

    public SpeakerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SpeakerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void startPlay() {
        // Cancels any running pulse first, so repeated calls never leave two animators changing
        // alpha.
        stopPlay();
        pulse = ObjectAnimator.ofFloat(this, ALPHA, 1f, 0.35f);
        pulse.setDuration(PULSE_MS);
        pulse.setRepeatMode(ValueAnimator.REVERSE);
        // For example, the alpha goes from 1 to 0.35 over 500 ms and back over 500 ms, repeating
        // until cancelled.
        pulse.setRepeatCount(ValueAnimator.INFINITE);
        pulse.start();
    }

    public void stopPlay() {
        if (pulse != null) {
            pulse.cancel();
            pulse = null;
        }
        setAlpha(1f);
    }

    public boolean isPlaying() {
        return pulse != null && pulse.isRunning();
    }

    @Override
    protected void onDetachedFromWindow() {
        stopPlay();
        super.onDetachedFromWindow();
    }
}
