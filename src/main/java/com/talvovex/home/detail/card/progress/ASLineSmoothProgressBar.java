package com.talvovex.home.detail.card.progress;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.animation.LinearInterpolator;

/**
 * The thin progress line under a detail video: each reported position moves the line there
 * smoothly instead of in steps, and while the video buffers (when loading is enabled) a line
 * growing out from the middle shows that it is loading, after the given delay.
 */
public class ASLineSmoothProgressBar extends ASProgressBar {

    private static final long SMOOTH_DURATION = 300L;
    private static final long LOADING_CYCLE = 800L;

    private final Paint loadingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ValueAnimator progressAnimator;
    private ValueAnimator loadingAnimator;
    private boolean loadingEnable = true;
    private boolean loading;
    private float loadingFraction;
    private final Runnable startLoadingRunnable = this::runLoading;

    public ASLineSmoothProgressBar(Context context) {
        super(context);
        loadingPaint.setColor(0xCCFFFFFF);
    }

    /** While false, startLoading shows nothing; turning it off also stops a running loading line. */
    public void setLoadingEnable(boolean enable) {
        loadingEnable = enable;
        if (!enable) {
            stopLoading();
        }
    }

    /** Shows the loading line after delayMillis, unless loading stops before. */
    public void startLoading(long delayMillis) {
        removeCallbacks(startLoadingRunnable);
        if (!loadingEnable || loading) {
            return;
        }
        postDelayed(startLoadingRunnable, delayMillis);
    }

    public void stopLoading() {
        removeCallbacks(startLoadingRunnable);
        if (loadingAnimator != null) {
            loadingAnimator.cancel();
            loadingAnimator = null;
        }
        if (loading) {
            loading = false;
            invalidate();
        }
    }

    private void runLoading() {
        if (!loadingEnable) {
            return;
        }
        loading = true;
        loadingAnimator = ValueAnimator.ofFloat(0f, 1f);
        loadingAnimator.setDuration(LOADING_CYCLE);
        loadingAnimator.setRepeatCount(ValueAnimator.INFINITE);
        loadingAnimator.setInterpolator(new LinearInterpolator());
        loadingAnimator.addUpdateListener(animation -> {
            loadingFraction = (float) animation.getAnimatedValue();
            invalidate();
        });
        loadingAnimator.start();
    }

    /**
     * Moves the line to progress (0..1) over a short animation. A position behind the current one
     * (the video looped or was sought back) is taken at once. positionMillis is the play position
     * the progress stands for.
     */
    public void updateProgress(float progress, long positionMillis) {
        float from = getProgress();
        cancelProgressAnimation();
        if (progress <= from) {
            setProgress(progress);
            return;
        }
        progressAnimator = ValueAnimator.ofFloat(from, progress);
        progressAnimator.setDuration(SMOOTH_DURATION);
        progressAnimator.setInterpolator(new LinearInterpolator());
        progressAnimator.addUpdateListener(animation -> setProgress((float) animation.getAnimatedValue()));
        progressAnimator.start();
    }

    /** Stops any running move, so the next progress starts from this value. */
    public void syncProgress(float progress) {
        cancelProgressAnimation();
        setProgress(progress);
    }

    private void cancelProgressAnimation() {
        if (progressAnimator != null) {
            progressAnimator.cancel();
            progressAnimator = null;
        }
    }

    @Override
    public void reset() {
        cancelProgressAnimation();
        super.reset();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (loading) {
            float width = getWidth();
            float half = width * loadingFraction / 2f;
            float center = width / 2f;
            loadingPaint.setAlpha((int) (255 * (1f - loadingFraction)));
            canvas.drawRect(center - half, 0, center + half, getHeight(), loadingPaint);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopLoading();
        cancelProgressAnimation();
    }
}
