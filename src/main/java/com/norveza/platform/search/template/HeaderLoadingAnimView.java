/*
 * Shows a header loading indicator that either draws its own growing and shrinking arc on the
 * canvas or plays a Lottie asset, depending on loadingMode. In arc mode, init lazily builds a
 * Paint, a RectF and an infinite ValueAnimator the first time startAnimation, onDraw,
 * setAnimValue, setColor or setLoadingMode needs them. Each animator tick updates arcStartAngle
 * and sweepAngle, may spin the view, and invalidates it so onDraw paints the arc. setAnimValue
 * drives either mode from an outside fraction, while startAnimation and stopAnimation run or halt
 * the looping form.
 */
package com.norveza.platform.search.template;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.animation.AccelerateDecelerateInterpolator;

import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieAnimationView;
import com.bririlin.browser.R;
import com.norveza.platform.framework.util.DensityUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class HeaderLoadingAnimView extends LottieAnimationView {
    private int strokeWidth;
    /**
     * Each cycle runs from 0 to 720: the first 360 grow the arc and the second 360 shrink it from
     * its tail.
     */
    private ValueAnimator animator = ValueAnimator.ofInt(0, 720);
    /**
     * True only while the loop started by startAnimation runs; setAnimValue and stopAnimation
     * clear it so a seeked arc does not spin.
     */
    private boolean rotating;
    private int arcStartAngle = -90;
    private int sweepAngle = 1;
    private Paint paint;
    private RectF progressRect;

    /**
     * 1 draws a rotating arc on the canvas, 2 to 4 play Lottie assets.
     */
    @HeaderLoadingMode
    private int loadingMode = 1;

    @Retention(RetentionPolicy.SOURCE)
    public @interface HeaderLoadingMode {
    }

    public HeaderLoadingAnimView(Context context) {
        super(context);
    }

    public HeaderLoadingAnimView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public HeaderLoadingAnimView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Must run only once, because each call adds another update listener to the shared animator;
     * that is why every caller checks paint == null first.
     */
    private void init() {
        strokeWidth = DensityUtils.dpToPx(getContext(), 3);
        paint = new Paint();
        paint.setColor(getResources().getColor(R.color.CO1));
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        paint.setStrokeCap(Paint.Cap.ROUND);
        progressRect = new RectF();
        // Insets the arc by half the stroke because a stroke is centred on its path and would
        // otherwise be clipped at the view edges; right and bottom are set in onDraw from the
        // current size.
        progressRect.left = progressRect.top = strokeWidth / 2;
        animator.setDuration(1200);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (rotating) {
                    setRotation((getRotation() + 4) % 360);
                }
                int value = (int) animation.getAnimatedValue();
                // First half: the sweep grows from 1 towards 360 while the start keeps its value
                // from the previous cycle, which ended at 270, the same point on the circle as
                // -90.
                if (value < 360) {
                    sweepAngle = ++value % 360;
                } else if (value <= 720) {
                    sweepAngle = 720 - value;
                    arcStartAngle = (value - 90 - 360) % 360;
                } else {
                    arcStartAngle = -90;
                    sweepAngle = 0;
                }
                invalidate();
            }
        });
    }

    public void startAnimation() {
        if (loadingMode == 1) {
            if (paint == null) {
                init();
            }
            rotating = true;
            animator.start();
        } else {
            playAnimation();
        }
    }

    /** Stops what startAnimation started: the arc animator in mode 1, the Lottie playback otherwise. */
    public void stopAnimation() {
        if (loadingMode == 1) {
            rotating = false;
            animator.cancel();
        } else {
            cancelAnimation();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancels the infinite arc animator so it stops invalidating a view that is no longer in a
        // window.
        if (loadingMode == 1){
            animator.cancel();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (loadingMode == 1) {
            if (paint == null) {
                init();
            }
            progressRect.right = getWidth() - strokeWidth / 2;
            progressRect.bottom = getHeight() - strokeWidth / 2;
            canvas.drawArc(progressRect, arcStartAngle, sweepAngle, false, paint);
        }
    }

    /**
     * 刷新lottie动画
     */
    public void setAnimValue(float fraction) {
        if (loadingMode == 1) {
            if (paint == null) {
                init();
            }
            rotating = false;
            setRotation(0);
            // Seeks the animator instead of running it. Fraction 1 gives 600 ms, half the 1200 ms
            // duration, where the accelerate-decelerate curve is at 0.5; that gives value 360 and
            // a full circle. Smaller fractions give shorter arcs.
            animator.setCurrentPlayTime((long) (fraction / 2 * 1200));
        } else {
            // Mode 4 ignores the first 0.4 of the fraction and shifts the rest down: 0.3 becomes
            // 0, 0.9 becomes 0.5 and 1 becomes 0.6.
            if (loadingMode == 4) {
                //动画需要特殊处理下
                if (fraction < 0.4f) {
                    fraction = 0F;
                } else {
                    fraction = fraction - 0.4F;
                }
            }
            setProgress(fraction);
        }
    }

    public void setColor(int color) {
        if (paint == null) {
            init();
        }
        paint.setColor(color);
    }

    public void setLoadingMode(@HeaderLoadingMode int mode) {
        this.loadingMode = mode;
        // Only modes 1 to 4 are handled, and any other value is stored but loads nothing. The
        // asset modes loop their file: 2 and 3 play back and forth, and 4 restarts from the
        // beginning and loads its image folder.
        switch (mode) {
            case 1 -> {
                if (paint == null) {
                    init();
                }
            }
            case 2 -> {
                setAnimation("loading/header.json");
                setRepeatMode(ValueAnimator.REVERSE);
                setRepeatCount(ValueAnimator.INFINITE);
            }
            case 3 -> {
                setAnimation("loading/footer.json");
                setRepeatMode(ValueAnimator.REVERSE);
                setRepeatCount(ValueAnimator.INFINITE);
            }
            case 4 -> {
                setAnimation("loading/readingbook.json");
                setImageAssetsFolder("loading/images/");
                setRepeatMode(ValueAnimator.RESTART);
                setRepeatCount(ValueAnimator.INFINITE);
            }
        }
    }
}
