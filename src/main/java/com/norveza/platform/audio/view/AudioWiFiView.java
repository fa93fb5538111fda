/*
 * Draws a Wi-Fi style signal icon, a dot at the bottom center with three arcs fanning upward, and
 * animates it by sweeping a value from 0 to 8 and back. On each redraw a part gets the brand color
 * when the value lies strictly inside that part's range and a secondary color otherwise, so the
 * highlight spreads outward and then retreats. start and stop drive the animator and the running
 * flag, and onLayout supplies the center and maximum radius that onDraw needs.
 */
package com.norveza.platform.audio.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.annotation.Nullable;

import com.norveza.platform.audio.AudioUtils;

import config.ConfigHelper;

public class AudioWiFiView extends View {
    private boolean running = false;

    private Paint paint;
    private ValueAnimator va;
    private float maxRadius;
    private float centerX;
    private float centerY;
    private RectF arcRect;
    /**
     * Static, so every instance shares these sizes and each init overwrites them with the values
     * for its own context.
     */
    private static int dotRadius;// 点的半径
    private static int arcStrokeWidth;// 圆弧宽度
    private float animatedValue = 0;

    public AudioWiFiView(Context context) {
        super(context);
        init();
    }

    private void init() {
        dotRadius = AudioUtils.dp2px(getContext(), 6);
        arcStrokeWidth = AudioUtils.dp2px(getContext(), 8);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeCap(Paint.Cap.ROUND);

        // The 0 to 8 range matches the max used in onDraw. REVERSE with INFINITE repeats makes the
        // value go up and down, 900 ms each way, until the animator is cancelled.
        va = ValueAnimator.ofFloat(0, 8);
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                // This order is harmless: postInvalidate only schedules a redraw, and that redraw
                // reads animatedValue after this callback has set it.
                postInvalidate();
                animatedValue = (float) animator.getAnimatedValue();
            }
        });
        va.setInterpolator(new LinearInterpolator());
        va.setRepeatMode(ValueAnimator.REVERSE);
        va.setRepeatCount(ValueAnimator.INFINITE);
        va.setDuration(900);

        arcRect = new RectF();
        animatedValue = 0;
        postInvalidate();

    }

    private void setColorForRange(float low, float high) {
        // Both bounds are exclusive, so at value 0, as after stop, every part gets the secondary
        // color.
        if (animatedValue > low && animatedValue < high) {
            paint.setColor(ConfigHelper.getColor("", "listen_brand_color"));
        } else {
            paint.setColor(ConfigHelper.getColor("", "listen_brand_text_color_c4"));
        }
    }

    public void start(){
        // Calls made while running are ignored, so the animator is not restarted mid-cycle.
        if(running) return;
        running = true;
        va.start();
         int repeatCount = va.getRepeatCount();
        // For a finite count set through setRepeatCount, the flag is cleared after count times 900
        // ms, the animator duration; for example, 2 repeats clear it after 1800 ms. With the
        // default INFINITE count it stays set until stop.
        if(repeatCount != ValueAnimator.INFINITE) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    running = false;
                }
            }, (long) (repeatCount * 9f * 100f));
        }
    }
    public void stop(){
        if(running){
            va.cancel();
            // Resetting the value to 0 makes the next draw show every part in the secondary color.
            animatedValue = 0;
            postInvalidate();
            running = false;
        }
    }

    public boolean isRunning() {
        return running;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float max = 8;

        // 最下面的小圆点
        setColorForRange(0, max);
        // The range (0, 8) lights the dot whenever the animated value is above 0.
        paint.setStrokeWidth(dotRadius);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(centerX, centerY - dotRadius, dotRadius, paint);

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(arcStrokeWidth);

        int arcCount = 3;
        for (int i = 0; i < arcCount; i++) {
            // Arc ranges narrow from the inside out, (1,7), (2,6) and (3,5), so the inner arc
            // lights first on the way up and stays lit longest.
            setColorForRange(i + 0 + 1, max - i - 1);
            // The radii split the space above the dot evenly. For example, maxRadius 60, dotRadius
            // 9 and stroke 12 leave 45, giving arcs of 15, 30 and 45 px. Half the stroke is
            // subtracted so the outer arc stays inside the view.
            float radius = (maxRadius - dotRadius - arcStrokeWidth / 2f) * (i + 1) / arcCount;
            arcRect.left = centerX - radius;
            arcRect.top = centerY - dotRadius - radius;
            arcRect.right = centerX + radius;
            arcRect.bottom = centerY - dotRadius + radius;
            // Angles run clockwise from 3 o'clock, so 225 to 315 degrees is the upper quarter,
            // centered straight up over the dot.
            canvas.drawArc(arcRect, 225, 90, false, paint);
        }
    }


    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        centerX = (right - left) / 2f;
        // The center sits on the bottom edge and maxRadius equals the view height, so the icon is
        // sized by height. onDraw lifts the dot and the arcs by dotRadius.
        centerY = bottom - top;
        maxRadius = centerY;
    }
    /**
     * start reads this count to decide whether and when to clear the running flag.
     */
    public void setRepeatCount(int count) {
        if(va != null) va.setRepeatCount(count);
    }

    public void setRepeatMode(int mode) {
        if(va != null) va.setRepeatMode(mode);
    }

    public AudioWiFiView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AudioWiFiView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }
}
