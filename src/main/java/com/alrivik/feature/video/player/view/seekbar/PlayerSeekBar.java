/*
 * Draws and drives a custom seek bar. progress is an int clamped to 0..max, while drawnProgress is
 * the float that is actually painted, and an animator may move it toward progress. Playback feeds
 * values through updateProgress, which drops them during a drag; touches set the tracking flag,
 * turn the finger's x into a value with progressAt and report it through the listener. Every
 * change goes through setProgressInternal, which clamps the value, starts or skips the animation
 * and notifies the listener only when the int value changes. The track is inset at both ends by
 * the enlarged thumb radius.
 */
package com.alrivik.feature.video.player.view.seekbar;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

/**
 * The thin progress bar of the video player: a rounded track, the played part over it and a round
 * thumb at the current position. Progress runs from 0 to {@link #getMax()}; dragging reports
 * through {@link OnBarChangeListener}. A disabled bar draws the same but ignores touches.
 */
public class PlayerSeekBar extends View {

    /** Same callbacks as a platform SeekBar, without the SeekBar argument. */
    public interface OnBarChangeListener {
        /**
         * Fired only when the int progress actually changes; fromUser is true only for values
         * taken from a touch.
         */
        void onProgressChanged(int progress, boolean fromUser);

        void onStartTrackingTouch();

        void onStopTrackingTouch();
    }

    private static final long SMOOTH_DURATION_MS = 200;

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    /**
     * The constructor clamps both sizes to at least one pixel.
     */
    private final int barHeight;
    private final float thumbRadius;
    /** The thumb grows by this factor while it is dragged. */
    private final float activeThumbScale = 1.5f;

    /**
     * Always at least 1, so the division in onDraw never divides by zero.
     */
    private int max = 100;
    private int progress;
    /** What is drawn; it trails progress while a smooth update runs. */
    private float drawnProgress;
    /**
     * True from ACTION_DOWN until ACTION_UP or ACTION_CANCEL; while it is true the thumb is
     * enlarged and updateProgress is blocked.
     */
    private boolean tracking;
    /**
     * At most one smooth animation runs at a time; each new value cancels the previous animation
     * first.
     */
    private ValueAnimator smoothAnimator;
    private OnBarChangeListener listener;

    /**
     * @param barHeight    height of the track in pixels
     * @param thumbSize    diameter of the thumb in pixels
     */
    public PlayerSeekBar(Context context, int barHeight, float thumbSize) {
        super(context);
        this.barHeight = Math.max(1, barHeight);
        this.thumbRadius = Math.max(1f, thumbSize / 2f);
        trackPaint.setColor(0x4DFFFFFF);
        progressPaint.setColor(0xFFFFFFFF);
        thumbPaint.setColor(0xFFFFFFFF);
    }

    public void setOnBarChangeListener(OnBarChangeListener listener) {
        this.listener = listener;
    }

    public void setTrackColor(int color) {
        trackPaint.setColor(color);
        invalidate();
    }

    public void setProgressColor(int color) {
        progressPaint.setColor(color);
        invalidate();
    }

    public void setThumbColor(int color) {
        thumbPaint.setColor(color);
        invalidate();
    }

    public int getMax() {
        return max;
    }

    /** A max below 1 is taken as 1; progress is clamped to the new range. */
    public void setMax(int max) {
        // For example, setMax(0) gives a max of 1. If progress was 80 and the new max is 50,
        // progress becomes 50 and the listener hears it with fromUser false.
        this.max = Math.max(1, max);
        if (progress > this.max) {
            setProgressInternal(this.max, false, false);
        }
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        setProgressInternal(progress, false, false);
    }

    /**
     * Progress from playback. It is ignored while the user drags, so the thumb does not jump
     * under the finger; smoothly animates the bar to the new value.
     */
    public void updateProgress(int progress, boolean smoothly) {
        if (tracking) {
            return;
        }
        // fromUser is false here because the value comes from playback, not from a touch.
        setProgressInternal(progress, false, smoothly);
    }

    public boolean isTracking() {
        return tracking;
    }

    private void setProgressInternal(int value, boolean fromUser, boolean smoothly) {
        int clamped = Math.max(0, Math.min(max, value));
        // The comparison comes before the assignment, so a value equal to the current one, or one
        // clamped to it, notifies nobody, although the bar is still redrawn.
        boolean changed = clamped != progress;
        progress = clamped;
        // Any running animation stops before the new value is drawn, so the old animation cannot
        // overwrite it.
        cancelSmooth();
        // Animates only when the view is attached and laid out; otherwise the value is drawn at
        // once.
        if (smoothly && isAttachedToWindow() && getWidth() > 0) {
            // Starts from drawnProgress rather than the old progress, so a value that arrives
            // mid-animation continues from where the bar is currently drawn.
            smoothAnimator = ValueAnimator.ofFloat(drawnProgress, clamped);
            smoothAnimator.setDuration(SMOOTH_DURATION_MS);
            smoothAnimator.addUpdateListener(animation -> {
                drawnProgress = (float) animation.getAnimatedValue();
                invalidate();
            });
            smoothAnimator.start();
        } else {
            drawnProgress = clamped;
            invalidate();
        }
        if (changed && listener != null) {
            listener.onProgressChanged(clamped, fromUser);
        }
    }

    private void cancelSmooth() {
        if (smoothAnimator != null) {
            smoothAnimator.cancel();
            smoothAnimator = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        cancelSmooth();
        // Snaps the drawn value to progress, so a re-attached bar does not show a half-finished
        // animation.
        drawnProgress = progress;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height fits the enlarged thumb: a 12px thumb has radius 6, and 6 × 1.5 × 2 = 18px,
        // plus the vertical padding.
        int desired = (int) Math.ceil(thumbRadius * activeThumbScale * 2) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(desired, heightMeasureSpec));
    }

    private float trackLeft() {
        // Insetting both ends by the enlarged radius keeps the thumb inside the view at 0 and at
        // max, even while it is dragged.
        return getPaddingLeft() + thumbRadius * activeThumbScale;
    }

    private float trackRight() {
        return getWidth() - getPaddingRight() - thumbRadius * activeThumbScale;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float left = trackLeft();
        float right = trackRight();
        // A view narrower than the two insets has no track, so nothing is drawn.
        if (right <= left) {
            return;
        }
        float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float half = barHeight / 2f;
        rect.set(left, centerY - half, right, centerY + half);
        canvas.drawRoundRect(rect, half, half, trackPaint);
        // For example, left 9, right 109, drawnProgress 25 and max 100 give x = 9 + 100 × 0.25 =
        // 34; both the played part and the thumb centre end there.
        float x = left + (right - left) * (drawnProgress / max);
        rect.set(left, centerY - half, x, centerY + half);
        canvas.drawRoundRect(rect, half, half, progressPaint);
        float radius = tracking ? thumbRadius * activeThumbScale : thumbRadius;
        canvas.drawCircle(x, centerY, radius, thumbPaint);
    }

    private int progressAt(float x) {
        float left = trackLeft();
        float right = trackRight();
        if (right <= left) {
            // With no track the current value is kept, so a touch cannot change the progress.
            return progress;
        }
        float ratio = (x - left) / (right - left);
        ratio = Math.max(0f, Math.min(1f, ratio));
        // The ratio is clamped, so a touch past either end picks 0 or max. With the track above, x
        // = 59 gives a ratio of 0.5 and a progress of 50.
        return Math.round(ratio * max);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            // Returning false leaves the touch unconsumed for the parent; a disabled bar still
            // draws as usual.
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                // Set before anything else, so playback updates are ignored from the first touch
                // and the thumb draws enlarged.
                tracking = true;
                ViewParent parent = getParent();
                if (parent != null) {
                    // Stops a scrolling parent from taking over the gesture during the drag.
                    parent.requestDisallowInterceptTouchEvent(true);
                }
                if (listener != null) {
                    listener.onStartTrackingTouch();
                }
                // The listener hears the start first and then the tapped value with fromUser true,
                // so a tap jumps straight to that point.
                setProgressInternal(progressAt(event.getX()), true, false);
                return true;
            }
            case MotionEvent.ACTION_MOVE:
                // A move without a prior down on this view is ignored.
                if (tracking) {
                    setProgressInternal(progressAt(event.getX()), true, false);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (tracking) {
                    if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                        // Only an up commits the finger's last position; a cancel keeps the value
                        // from the last move.
                        setProgressInternal(progressAt(event.getX()), true, false);
                    }
                    tracking = false;
                    ViewParent parent = getParent();
                    if (parent != null) {
                        parent.requestDisallowInterceptTouchEvent(false);
                    }
                    // Redraws so the thumb shrinks back to its normal radius.
                    invalidate();
                    if (listener != null) {
                        listener.onStopTrackingTouch();
                    }
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
