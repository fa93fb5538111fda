/*
 * Draws a looping loading sweep over the view. startLoading runs an endless linear animator from 0
 * to 1; each update stores progress and redraws. onDraw fills the view with dimPaint and then
 * paints a gradient band placed by that progress. stopLoading and detaching from the window cancel
 * the animator, and isLoading reports whether one is running.
 */
package com.alrivik.feature.study.main.paint.aitools;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * The loading overlay of the automatic removal: while it loads, a light band sweeps down over
 * the picture (the overlay is sized to the picture); it is shown on start and hidden on stop.
 */
public class AIToolsPaintLoadingView extends View {

    private static final long SWEEP_MS = 1500;

    private final Paint bandPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dimPaint = new Paint();
    private ValueAnimator sweep;
    private float progress;

    public AIToolsPaintLoadingView(Context context) {
        super(context);
        dimPaint.setColor(Color.parseColor("#33000000"));
    }

    public void startLoading() {
        // Cancels any earlier animator first, so repeated starts never leave two of them driving
        // redraws.
        stopAnimation();
        setVisibility(VISIBLE);
        sweep = ValueAnimator.ofFloat(0f, 1f);
        sweep.setDuration(SWEEP_MS);
        sweep.setRepeatCount(ValueAnimator.INFINITE);
        sweep.setInterpolator(new LinearInterpolator());
        sweep.addUpdateListener(animation -> {
            progress = (float) animation.getAnimatedValue();
            invalidate();
        });
        sweep.start();
    }

    public void stopLoading() {
        stopAnimation();
        setVisibility(GONE);
    }

    public boolean isLoading() {
        return sweep != null && sweep.isRunning();
    }

    private void stopAnimation() {
        if (sweep != null) {
            // Setting sweep to null after cancelling makes isLoading false and makes a second stop
            // do nothing.
            sweep.cancel();
            sweep = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        stopAnimation();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        // Before layout the size is zero, so there is nothing to draw.
        if (width == 0 || height == 0) {
            return;
        }
        canvas.drawRect(0, 0, width, height, dimPaint);
        float bandHeight = height * 0.25f;
        // The band is a quarter of the height and slides from just above the view to just below
        // it. With height 400 the band is 100 tall, and top is -100 at progress 0, 150 at 0.5 and
        // 400 at 1.
        float top = -bandHeight + (height + bandHeight) * progress;
        // The shader is rebuilt on every frame because its gradient coordinates follow top.
        bandPaint.setShader(new LinearGradient(0, top, 0, top + bandHeight,
                new int[]{Color.TRANSPARENT, Color.parseColor("#804A6CF7"), Color.TRANSPARENT}, null, Shader.TileMode.CLAMP));
        canvas.drawRect(0, top, width, top + bandHeight, bandPaint);
    }
}
