/*
 * Lays a sweeping light band over the layout's children by drawing them into an offscreen layer
 * and then masking that layer with a moving gradient. setShimmer turns a Shimmer's settings into a
 * ValueAnimator whose updates set progress and redraw. dispatchDraw reads progress to place the
 * band. The animator starts from setShimmer, startShimmer or attachment when autoStart is set. It
 * stops through stopShimmer, detachment or a new setShimmer.
 */
package com.talvovex.base.shimmer;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A frame whose children show a light band sweeping across them (loading placeholders, a hint
 * that waits for input). Without a shimmer, or while stopped, the children draw as they are.
 */
public class ShimmerFrameLayout extends FrameLayout {
    private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Shimmer shimmer;
    private ValueAnimator animator;
    private float progress;

    public ShimmerFrameLayout(Context context) {
        this(context, null);
    }

    public ShimmerFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        // DST_IN keeps each child pixel scaled by the mask's alpha, so the mask's colour channels
        // play no part.
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
    }

    /** Sets the sweep; null stops it and draws the children plainly. */
    public ShimmerFrameLayout setShimmer(Shimmer shimmer) {
        // Read before stopShimmer cancels the old animator, so a sweep that was running restarts
        // with the new settings.
        boolean wasStarted = isShimmerStarted();
        stopShimmer();
        this.shimmer = shimmer;
        if (shimmer != null) {
            // The run goes past 1 to spend the repeat delay with the band parked off the far edge.
            // For example, duration 1000 and repeatDelay 500 animate 0 to 1.5 over 1500 ms.
            // progress is clamped to 1, so the band stays still for the last 500 ms. The max with
            // 1 avoids a division by zero for a zero duration.
            animator = ValueAnimator.ofFloat(0f, 1f + (float) shimmer.repeatDelay / Math.max(1L, shimmer.duration));
            animator.setDuration(shimmer.duration + shimmer.repeatDelay);
            animator.setStartDelay(shimmer.startDelay);
            animator.setRepeatCount(shimmer.repeatCount);
            animator.setRepeatMode(shimmer.repeatMode);
            animator.addUpdateListener(a -> {
                progress = Math.min(1f, (float) a.getAnimatedValue());
                invalidate();
            });
            if (wasStarted || (shimmer.autoStart && isAttachedToWindow())) {
                startShimmer();
            }
        }
        invalidate();
        return this;
    }

    public Shimmer getShimmer() {
        return shimmer;
    }

    public void startShimmer() {
        if (animator != null && !animator.isStarted()) {
            animator.start();
        }
    }

    public void stopShimmer() {
        if (animator != null && animator.isStarted()) {
            animator.cancel();
        }
        // Resetting to 0 means the next start begins with the band outside the starting edge.
        progress = 0f;
        invalidate();
    }

    public boolean isShimmerStarted() {
        return animator != null && animator.isStarted();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (shimmer != null && shimmer.autoStart) {
            startShimmer();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (animator != null) {
            // Only cancels, so a later attach restarts only when autoStart is set.
            animator.cancel();
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        Shimmer s = shimmer;
        int w = getWidth();
        int h = getHeight();
        if (s == null || !isShimmerStarted() || w <= 0 || h <= 0) {
            super.dispatchDraw(canvas);
            return;
        }
        // The layer confines the DST_IN mask to the children, leaving what lies beneath the view
        // untouched.
        int layer = canvas.saveLayer(0, 0, w, h, null);
        super.dispatchDraw(canvas);
        int base = Color.argb((int) (s.baseAlpha * 255), 0, 0, 0);
        int high = Color.argb((int) (s.highlightAlpha * 255), 0, 0, 0);
        int[] colors = {base, high, high, base};
        boolean vertical = s.direction == Shimmer.DIRECTION_TOP_TO_BOTTOM
                || s.direction == Shimmer.DIRECTION_BOTTOM_TO_TOP;
        int extent = vertical ? h : w;
        int band = s.fixedWidth > 0 ? s.fixedWidth : extent;
        // The band enters fully outside one edge and leaves fully outside the other.
        float offset = -band + (extent + band) * progress;
        if (s.direction == Shimmer.DIRECTION_RIGHT_TO_LEFT || s.direction == Shimmer.DIRECTION_BOTTOM_TO_TOP) {
            // Mirrors the sweep: progress 0 gives 400 - 400 - (-400) = 400, so the band starts
            // beyond the far edge and moves back.
            offset = extent - band - offset;
        }
        Shader shader;
        if (s.shape == Shimmer.SHAPE_RADIAL) {
            // Half the diagonal of a square whose side is the larger dimension.
            float radius = Math.max(w, h) / (float) Math.sqrt(2);
            // The radius grows with progress; the floor of 1 keeps it positive at progress 0,
            // which RadialGradient requires.
            shader = new RadialGradient(w / 2f, h / 2f, Math.max(1f, radius * progress * 2f),
                    new int[]{high, high, base, base}, s.positions(), Shader.TileMode.CLAMP);
            maskPaint.setShader(shader);
            canvas.drawRect(0, 0, w, h, maskPaint);
        } else {
            shader = vertical
                    ? new LinearGradient(0, offset, 0, offset + band, colors, s.positions(), Shader.TileMode.CLAMP)
                    : new LinearGradient(offset, 0, offset + band, 0, colors, s.positions(), Shader.TileMode.CLAMP);
            maskPaint.setShader(shader);
            canvas.drawRect(0, 0, w, h, maskPaint);
        }
        canvas.restoreToCount(layer);
    }
}
