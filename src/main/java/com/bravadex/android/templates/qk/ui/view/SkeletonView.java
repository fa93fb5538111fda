/*
 * Fills the whole view with a rounded rectangle as a loading placeholder, painted white at alpha
 * 0x1A out of 0xFF. One alpha animator makes it pulse. Attach, detach and visibility callbacks
 * start and cancel that animator, so it runs only while the view is attached and visible.
 */
package com.bravadex.android.templates.qk.ui.view;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.norveza.platform.framework.util.DensityUtils;
import com.norveza.platform.skin.SkinHelper;

/**
 * 骨架图绘制View
 */
public class SkeletonView extends View {

    private Context context;
    private Paint paint;
    private RectF bounds;
    private Path path;
    private float corners;
    private ObjectAnimator animator;

    public SkeletonView(Context context) {
        this(context, null);
    }

    public SkeletonView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SkeletonView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = SkinHelper.getSkinContext(context);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.parseColor("#1AFFFFFF"));

        bounds = new RectF();
        path = new Path();
        // The default radius is 2dp, converted to pixels with the skin context's density.
        corners = DensityUtils.dip2px(this.context, 2.0f);

        // Alpha runs 1 → 0.5 → 1 linearly over 1500 ms; because each cycle ends where it began,
        // RESTART repeats it forever without a jump.
        animator = ObjectAnimator.ofFloat(this, View.ALPHA, 1.0f, 0.5f, 1.0f);
        animator.setInterpolator(new LinearInterpolator());
        animator.setDuration(1500);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.RESTART);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        if (animator != null && !animator.isRunning()) {
            animator.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if (animator != null && animator.isRunning()) {
            animator.cancel();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The path is rebuilt from the current size on every draw, so a resize needs no extra
        // bookkeeping.
        bounds.set(0, 0, getWidth(), getHeight());
        path.reset();
        path.addRoundRect(bounds, corners, corners, Path.Direction.CW);
        canvas.drawPath(path, paint);
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        // Reacts only when the view whose visibility changed is a SkeletonView; a change on an
        // ancestor passes that ancestor here and leaves the animator as it is.
        if (changedView instanceof SkeletonView && visibility == VISIBLE) {
            if (animator != null && !animator.isRunning()) {
                animator.start();
            }
        } else if (changedView instanceof SkeletonView) {
            if (animator != null && animator.isRunning()) {
                animator.cancel();
            }
        }
    }

    /**
     * Takes dp, not pixels, so setCorners(8) stores 8dp converted to pixels; postInvalidate allows
     * the call from any thread.
     */
    public void setCorners(int corner) {
        this.corners = DensityUtils.dip2px(context, corner);
        postInvalidate();
    }
}
