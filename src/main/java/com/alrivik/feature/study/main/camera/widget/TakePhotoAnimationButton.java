/*
 * Draws a round button and, while running, a white arc that loops around its rim. Each frame clips
 * to the largest circle that fits, fills it with translucent white and strokes the rim in the
 * color set by setColorFilter. The animator runs from 0 to 1 every 750 ms with no end and flips
 * reversed on each repeat, so one cycle grows the arc from the top to a full ring and the next
 * shrinks it away. startAnimation and stopAnimation toggle running, which onDraw checks before
 * drawing the arc.
 */
package com.alrivik.feature.study.main.camera.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import util.DimenUtil;

/**
 * 拍照按钮，带有环形加载动画
 */
public class TakePhotoAnimationButton extends View {

    private static transient ISurgeon $surgeonFlag;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
    private final ValueAnimator animator;
    /**
     * Rim color; it defaults to opaque gray and is changed by setColorFilter.
     */
    private int color = 0xff5b5b5b;
    private float startAngle = -90f;
    private float sweepAngle = 0f;

    /**
     * One path object is reused across frames and rebuilt in onDraw to match the current size.
     */
    private final Path circlePath = new Path();
    private boolean running;
    /**
     * Cached oval for the arc, recreated only when the view's size changes.
     */
    private RectF arcBounds;
    private boolean reversed;

    public TakePhotoAnimationButton(Context context) {
        super(context);
        paint.setStyle(Paint.Style.STROKE);
        // The circle is clipped along the stroke's center line, so only the inner 4 dp of the 8 dp
        // stroke shows.
        paint.setStrokeWidth(DimenUtil.dpToPx(8));
        paint.setStrokeJoin(Paint.Join.ROUND);
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setDuration(750);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                float v = (float) animator.getAnimatedValue();
                if (reversed) {
                    // The reversed phase moves the start forward while the sweep shrinks, so the
                    // arc's end stays at the top. At v 0.25 the start is 0 and the sweep 270,
                    // ending at 270, the same point as -90.
                    sweepAngle = 360 - v * 360;
                    startAngle = -90 + v * 360;
                } else {
                    // The forward phase grows clockwise from the top, so v 0.25 gives a quarter
                    // arc.
                    startAngle = -90;
                    sweepAngle = v * 360;
                }
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationRepeat(Animator animation) {
                super.onAnimationRepeat(animation);
                reversed = !reversed;
            }
        });
    }

    public void stopAnimation() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "3")) {
            surgeon.surgeon$dispatch("3", new Object[]{this});
            return;
        }
        // running is cleared before end() so the final update frame redraws without the arc.
        running = false;
        animator.end();
    }

    public void startAnimation() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            surgeon.surgeon$dispatch("2", new Object[]{this});
            return;
        }
        running = true;
        // Each run restarts in the forward phase from an empty arc at the top.
        reversed = false;
        startAngle = -90f;
        sweepAngle = 0f;
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // save and restore keep the circular clip from applying to later drawing.
        canvas.save();
        Path circle = circlePath;
        circle.reset();
        circle.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth() / 2f, getHeight() / 2f), Path.Direction.CW);
        canvas.clipPath(circle);
        canvas.drawColor(0x33ffffff);
        paint.setColor(color);
        canvas.drawPath(circle, paint);
        if (running) {
            paint.setColor(Color.WHITE);
            if (arcBounds == null || getWidth() != arcBounds.width() || getHeight() != arcBounds.height()) {
                arcBounds = new RectF(0, 0, getWidth(), getHeight());
            }
            canvas.drawArc(arcBounds, startAngle, sweepAngle, false, paint);
        }
        canvas.restore();
    }

    /**
     * Only sets the rim color and redraws; it does not apply a View color filter.
     */
    public void setColorFilter(int color) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this, color});
            return;
        }
        this.color = color;
        invalidate();
    }
}
