/*
 * Plays a pinch back from its start values to its end values. A ValueAnimator reports a fraction
 * each frame, and each value is interpolated linearly between its pair and sent to the gesture
 * listener.
 */
package com.alrivik.feature.solvirex.view.player;

import android.animation.ValueAnimator;

import com.alrivik.feature.video.player.manipulator.fullscreenmanipulator.gestureoperate.GestureOperator;

/**
 * Animates a pinch of {@link QkVFVideoPlayer} back from its last values: each frame hands the
 * gesture listener the scale, pan and angle between the start and the end, as a pinch update.
 */
class PinchAnimationListener implements ValueAnimator.AnimatorUpdateListener {
    private final GestureOperator.GestureListener listener;
    private final float endScale;
    private final float startScale;
    private final float endX;
    private final float startX;
    private final float endY;
    private final float startY;
    private final float endAngle;
    private final float startAngle;

    /**
     * Each pair is given end first, then start, so swapping the arguments runs the animation
     * backwards.
     */
    PinchAnimationListener(GestureOperator.GestureListener listener,
                           float endScale, float startScale,
                           float endX, float startX,
                           float endY, float startY,
                           float endAngle, float startAngle) {
        this.listener = listener;
        this.endScale = endScale;
        this.startScale = startScale;
        this.endX = endX;
        this.startX = startX;
        this.endY = endY;
        this.startY = startY;
        this.endAngle = endAngle;
        this.startAngle = startAngle;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The cast needs a float animator; an int animator would throw ClassCastException.
        float fraction = (Float) animation.getAnimatedValue();
        // Fraction 0 gives the start value and 1 the end value, e.g. start 2, end 1, fraction 0.25
        // gives 1.75.
        float scale = startScale + (endScale - startScale) * fraction;
        float panX = startX + (endX - startX) * fraction;
        float panY = startY + (endY - startY) * fraction;
        // Math.round rounds halves up, e.g. start 10, end 0, fraction 0.35 gives 6.5, which
        // becomes 7.
        int angle = Math.round(startAngle + (endAngle - startAngle) * fraction);
        listener.onPinchUpdate(scale, panX, panY, angle, 0f, 0f);
    }
}
