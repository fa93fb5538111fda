/*
 * Each setter stores its value and calls invalidate, so the next onDraw repaints from the current
 * drawables and fraction; a drawable left unset is simply not drawn.
 */
package com.alrivik.feature.downloadpage.normaldownload.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import util.DimenUtil;

/**
 * The progress line of a download item: the background drawable over the whole width and the
 * progress drawable over the part progress / max of it, from the left.
 */
public class DownloadProgressBar extends View {

    private Drawable backgroundDrawable;
    private Drawable progressDrawable;
    private int maxProgress = 100;
    private int progress;

    public DownloadProgressBar(Context context) {
        super(context);
    }

    public DownloadProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMaxProgress(int maxProgress) {
        this.maxProgress = maxProgress;
        invalidate();
    }

    public void setProgressBackgroundDrawable(Drawable drawable) {
        backgroundDrawable = drawable;
        invalidate();
    }

    public void setProgressDrawable(Drawable drawable) {
        progressDrawable = drawable;
        invalidate();
    }

    /** Kept within 0..max. */
    public void setProgress(int progress) {
        // Clamps into 0..maxProgress. With max 100, a value of 130 becomes 100 and -5 becomes 0.
        this.progress = Math.max(0, Math.min(progress, maxProgress));
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    /** A wrap_content height is a thin line. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width follows the spec as a plain View does. Height resolves 2 dp against the spec:
        // EXACTLY keeps the given height, AT_MOST takes the smaller of the two, and UNSPECIFIED
        // gets 2 dp.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(DimenUtil.dpToPx(2), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        int h = getHeight();
        if (backgroundDrawable != null) {
            backgroundDrawable.setBounds(0, 0, w, h);
            backgroundDrawable.draw(canvas);
        }
        // Skips the progress part when max is not positive, which avoids a division by zero, or
        // when progress is 0.
        if (progressDrawable != null && maxProgress > 0 && progress > 0) {
            // Multiplies in long so that w * progress cannot overflow int before the division. For
            // example, w 1080, progress 45 and max 100 give a bar 486 px wide.
            progressDrawable.setBounds(0, 0, (int) ((long) w * progress / maxProgress), h);
            progressDrawable.draw(canvas);
        }
    }
}
