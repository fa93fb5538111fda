/*
 * Draws a translucent white gradient band over the text and moves it from beyond the left edge to
 * beyond the right edge on each animator cycle. startShimmer builds a repeating linear animator
 * whose value lands in progress and triggers a redraw, and onDraw turns progress into a horizontal
 * offset for the gradient that onSizeChanged builds. A progress below zero means no sweep, so
 * onDraw draws only the text. Detaching cancels the animator but keeps it, so reattaching starts
 * it again.
 */
package com.norveza.platform.widgets.quark.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A text button with a band of light sweeping across it, to draw the eye (e.g. a "use now"
 * button). startShimmer starts the repeating sweep, stopShimmer ends it.
 */
public class ShimmerView extends AppCompatTextView {
    private static final long SWEEP_DURATION_MS = 1500L;

    private final Paint shimmerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix shimmerMatrix = new Matrix();
    private LinearGradient gradient;
    private ValueAnimator animator;
    /**
     * Sweep position from 0 to 1 while running; -1 hides the band.
     */
    private float progress = -1f;

    public ShimmerView(Context context) {
        super(context);
    }

    public ShimmerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShimmerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void startShimmer() {
        // Cancels any earlier animator first, so repeated calls never run two sweeps at once.
        stopShimmer();
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(SWEEP_DURATION_MS);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        // The delay applies to the first start only, not between repeats.
        animator.setStartDelay(300L);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(a -> {
            progress = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    public void stopShimmer() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        progress = -1f;
        invalidate();
    }

    public boolean isShimmerStarted() {
        return animator != null && animator.isStarted();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The band is a third of the width and at least one pixel, so the gradient never has zero
        // length; CLAMP paints transparent outside the band.
        float band = Math.max(1, w / 3f);
        gradient = new LinearGradient(0, 0, band, 0,
                new int[]{Color.TRANSPARENT, Color.argb(110, 255, 255, 255), Color.TRANSPARENT},
                new float[]{0f, 0.5f, 1f}, Shader.TileMode.CLAMP);
        shimmerPaint.setShader(gradient);
    }

    @Override
    protected void onDetachedFromWindow() {
        if (animator != null) {
            animator.cancel();
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts a sweep that detaching cancelled; after stopShimmer the animator is null and
        // nothing restarts.
        if (animator != null && !animator.isStarted()) {
            animator.start();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (progress < 0f || gradient == null || getWidth() == 0) {
            return;
        }
        float band = getWidth() / 3f;
        // The offset runs from -band at 0 to the full width at 1, so the band both enters and
        // leaves completely; for width 300, band 100 and progress 0.5, x = -100 + 400 × 0.5 = 100.
        float x = -band + (getWidth() + band) * progress;
        shimmerMatrix.setTranslate(x, 0);
        gradient.setLocalMatrix(shimmerMatrix);
        canvas.drawRect(0, 0, getWidth(), getHeight(), shimmerPaint);
    }
}
