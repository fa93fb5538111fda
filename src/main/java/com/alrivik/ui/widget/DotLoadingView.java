/*
 * While the view is attached, a linear animator repeats every 900 ms, running mPhase from 0 to 3,
 * and each update redraws. Each dot's brightness falls with its distance from the phase, wrapping
 * around from the last dot to the first.
 */
package com.alrivik.ui.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/** Three dots that light up one after the other while something loads. */
public class DotLoadingView extends View {

    private static final int DOTS = 3;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * One unit of phase per dot.
     */
    private final ValueAnimator mAnimator = ValueAnimator.ofFloat(0f, DOTS);
    private float mPhase;

    public DotLoadingView(Context context) {
        this(context, null);
    }

    public DotLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(0xFF999999);
        mAnimator.setDuration(900L);
        mAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mAnimator.setInterpolator(new LinearInterpolator());
        mAnimator.addUpdateListener(a -> {
            mPhase = (float) a.getAnimatedValue();
            invalidate();
        });
    }

    public void setColor(int color) {
        mPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Started on attach and cancelled on detach, so the animation only runs while the view is
        // in a window.
        mAnimator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        mAnimator.cancel();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        // For example, width 90 and height 20 give a radius of min(10, 10) = 10, a gap of (90 -
        // 60) / 4 = 7.5, and dot centres at 17.5, 45 and 72.5.
        float radius = Math.min(h / 2f, w / (DOTS * 3f));
        float gap = (w - DOTS * 2 * radius) / (DOTS + 1);
        int baseAlpha = mPaint.getAlpha();
        for (int i = 0; i < DOTS; i++) {
            float distance = Math.abs(mPhase - i - 0.5f);
            // min(distance, DOTS - distance) wraps, so the first dot and the last dot are
            // neighbours; e.g. at phase 2.9, dot 2 gets 0.6 and dot 0 gets 0.4, and no dot goes
            // below 0.3.
            float lit = Math.max(0.3f, 1f - Math.min(distance, DOTS - distance));
            mPaint.setAlpha(Math.round(255 * lit));
            canvas.drawCircle(gap * (i + 1) + radius * (2 * i + 1), h / 2f, radius, mPaint);
        }
        // Puts back the alpha saved before the loop, so the paint is not left at the last dot's
        // value.
        mPaint.setAlpha(baseAlpha);
    }
}
