/*
 * A loading overlay that replaces its parent's content with a centred column: a message, a
 * CameraSeekBar and a cancel text, on a mask that is on from the start. The parent's show and hide
 * logic still runs. The showLoading override resets the progress and schedules the cancel action.
 * The hideLoading override stops the automatic progress and the pending cancel. Progress comes
 * either from setProgress, which clamps to the bar's range, or from startProgress, which animates
 * towards 80% of the maximum until stopProgress or hideLoading.
 */
package com.alrivik.feature.study.edit.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.TextView;

import util.DimenUtil;

/**
 * A loading overlay that shows how far a long job is: a message, a progress bar and, when
 * cancelling is enabled, a cancel action that appears after a delay. The progress is set by the
 * job, or moves by itself towards 80% between {@link #startProgress()} and
 * {@link #stopProgress()}.
 */
public class CameraProcessLoadingView extends CameraLoadingView {
    private static final long DEFAULT_CANCEL_DELAY = 3000L;
    private static final int AUTO_PROGRESS_SCALE = 1000;

    /**
     * This field shadows the parent's private mask colour. The constructor hands it to
     * setMaskColor after the field initializers have run.
     */
    protected int maskColor = Color.parseColor("#99000000");
    /**
     * These views are assigned in initView during the parent constructor. They have no
     * initializers, so the field initialization that follows leaves them in place.
     */
    protected android.widget.TextView messageView;
    protected CameraSeekBar seekBar;
    protected android.widget.TextView cancelView;
    /** The message shown while loading. */
    @Nullable
    protected String loadingMessage;
    /** A message that subclasses show once loading takes long. */
    @Nullable
    protected String delayedMessage;

    private boolean enableCancel;
    private long showCancelDelayMillis = DEFAULT_CANCEL_DELAY;
    private final Runnable showCancelTask = this::onCancelDelayPassed;
    @Nullable
    private ValueAnimator autoProgress;
    private static final int DEFAULT_MAX = 100;

    public CameraProcessLoadingView(@NonNull Context context) {
        super(context, TYPE_DARK);
        setMaskColor(maskColor);
        setMaskEnabled(true);
    }

    @Override
    protected void initView(@NonNull Context context) {
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER_HORIZONTAL);
        int padding = DimenUtil.dp(24);
        content.setPadding(padding, padding, padding, padding);

        messageView = new TextView(context);
        messageView.setTextColor(Color.WHITE);
        messageView.setTextSize(15);
        messageView.setGravity(Gravity.CENTER);
        content.addView(messageView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        seekBar = new CameraSeekBar(context);
        seekBar.setMax(DEFAULT_MAX);
        LinearLayout.LayoutParams barParams = new LinearLayout.LayoutParams(DimenUtil.dp(220), LayoutParams.WRAP_CONTENT);
        barParams.topMargin = DimenUtil.dp(12);
        content.addView(seekBar, barParams);

        cancelView = new TextView(context);
        cancelView.setText(ResourceUtil.getString(android.R.string.cancel));
        cancelView.setTextColor(Color.WHITE);
        cancelView.setTextSize(14);
        cancelView.setGravity(Gravity.CENTER);
        int cancelPadding = DimenUtil.dp(10);
        cancelView.setPadding(cancelPadding, cancelPadding, cancelPadding, cancelPadding);
        cancelView.setVisibility(View.INVISIBLE);
        // Reaches the listener from setOnCancelListener through performCancel.
        cancelView.setOnClickListener(v -> performCancel());
        LinearLayout.LayoutParams cancelParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        cancelParams.topMargin = DimenUtil.dp(16);
        content.addView(cancelView, cancelParams);

        FrameLayout.LayoutParams contentParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        contentParams.gravity = Gravity.CENTER;
        addView(content, contentParams);
    }

    @Override
    public void setLoadingText(@Nullable CharSequence text) {
        // The text is stored in loadingMessage as well as shown in messageView.
        loadingMessage = text != null ? text.toString() : null;
        if (messageView != null) {
            messageView.setText(text);
        }
    }

    @Override
    public void setTextColor(int color) {
        if (messageView != null) {
            messageView.setTextColor(color);
        }
    }

    public void setProgressMax(int max) {
        if (seekBar != null) {
            seekBar.setMax(Math.max(0, max));
        }
    }

    public int getProgressMax() {
        return seekBar != null ? seekBar.getMax() : 0;
    }

    public void setProgress(int value) {
        if (seekBar != null) {
            // For example, with a maximum of 20, a value of 25 becomes 20 and a value of -3
            // becomes 0.
            seekBar.setProgress(Math.max(0, Math.min(value, seekBar.getMax())));
        }
    }

    public int getProgress() {
        return seekBar != null ? seekBar.getProgress() : 0;
    }

    /** With percent mode on the bar reads "45%", otherwise "9/20". */
    public void setProgressPercentMode(boolean percentMode) {
        if (seekBar != null) {
            seekBar.setPercentMode(percentMode);
        }
    }

    /** Lets the user cancel; the cancel action appears after the cancel delay. */
    public void setEnableCancel(boolean enable) {
        this.enableCancel = enable;
        // Disabling cancels the pending reveal and hides the action at once. Enabling takes effect
        // only at the next showLoading.
        if (!enable) {
            removeCallbacks(showCancelTask);
            if (cancelView != null) {
                cancelView.setVisibility(View.INVISIBLE);
            }
        }
    }

    public void setShowCancelDelayMillis(long delayMillis) {
        // A negative delay becomes 0, so the action is posted with no delay at the next show.
        this.showCancelDelayMillis = Math.max(0L, delayMillis);
    }

    private void onCancelDelayPassed() {
        // Checked again when the task runs, because the overlay may have been hidden or cancelling
        // turned off since it was posted.
        if (enableCancel && isLoading() && cancelView != null) {
            cancelView.setVisibility(View.VISIBLE);
        }
    }

    /** Moves the bar by itself towards 80% of the maximum, slowing down on the way. */
    public void startProgress() {
        stopProgress();
        // Captured once, so the animation only raises the bar above where it stood at the start.
        final int from = getProgress();
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 0.8f);
        animator.setDuration(6000L);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(animation -> {
            float value = (Float) animation.getAnimatedValue();
            // For example, with a maximum of 100, an animated value of 0.5 gives 50. A bar that
            // started at 30 holds until the value passes 0.3, and it reaches 80 after six seconds.
            int target = (int) (getProgressMax() * value);
            if (target > from) {
                setProgress(target);
            }
        });
        autoProgress = animator;
        animator.start();
    }

    public void stopProgress() {
        if (autoProgress != null) {
            autoProgress.cancel();
            autoProgress = null;
        }
    }

    @Override
    public void showLoading() {
        // The parent returns early when the overlay is already shown. This check keeps a repeated
        // call from resetting the progress and the cancel timer.
        boolean wasLoading = isLoading();
        super.showLoading();
        if (wasLoading) {
            return;
        }
        setProgress(0);
        if (cancelView != null) {
            cancelView.setVisibility(View.INVISIBLE);
        }
        // Removed before posting, so at most one reveal is pending.
        removeCallbacks(showCancelTask);
        if (enableCancel) {
            postDelayed(showCancelTask, showCancelDelayMillis);
        }
    }

    @Override
    public void hideLoading() {
        // Runs even when the overlay is not loading, before the parent's guard, so the cancel task
        // and the automatic progress are always cleared.
        removeCallbacks(showCancelTask);
        stopProgress();
        super.hideLoading();
    }
}
