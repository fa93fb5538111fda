/*
 * Draws a horizontal progress bar with a text label above the filled end. The constructor sets up
 * the label paint and raises the top padding to the label's height, so the bar sits below the
 * text. onDraw gets the string from getIndicatorText and centers it on the progress position,
 * clamped so the text stays inside the view. Both setters redraw only when the value actually
 * changes.
 */
package com.alrivik.feature.study.edit.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import util.DimenUtil;

/**
 * The horizontal progress bar of the camera loading views. Above the end of the progress it
 * shows an indicator: the progress as a percentage of the maximum, or as "progress/max".
 */
public class CameraSeekBar extends ProgressBar {
    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean indicatorVisible = true;
    private boolean percentMode;

    public CameraSeekBar(@NonNull Context context) {
        this(context, null);
    }

    public CameraSeekBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
        indicatorPaint.setColor(Color.parseColor("#222222"));
        indicatorPaint.setTextSize(DimenUtil.dp(12));
        indicatorPaint.setTextAlign(Paint.Align.CENTER);
        int top = indicatorTextHeight();
        // Top padding becomes at least the label height so the text has room above the bar; a
        // larger existing top padding is kept.
        setPadding(getPaddingLeft(), Math.max(getPaddingTop(), top), getPaddingRight(), getPaddingBottom());
    }

    private int indicatorTextHeight() {
        Paint.FontMetrics metrics = indicatorPaint.getFontMetrics();
        // Full text height from ascent to descent, rounded up, plus a 4 dp gap between the label
        // and the bar.
        return (int) Math.ceil(metrics.descent - metrics.ascent) + DimenUtil.dp(4);
    }

    public void setIndicatorVisible(boolean visible) {
        if (indicatorVisible != visible) {
            indicatorVisible = visible;
            invalidate();
        }
    }

    public boolean isIndicatorVisible() {
        return indicatorVisible;
    }

    /** With percent mode on the indicator reads "45%", otherwise "9/20". */
    public void setPercentMode(boolean percentMode) {
        if (this.percentMode != percentMode) {
            this.percentMode = percentMode;
            invalidate();
        }
    }

    public boolean isPercentMode() {
        return percentMode;
    }

    /** The indicator text for the current progress. */
    @NonNull
    public String getIndicatorText() {
        int max = getMax();
        int progress = getProgress();
        if (percentMode) {
            // Rounded to the nearest percent: progress 9 of max 20 gives 9*100/20 = 45, so the
            // label is "45%". A max of 0 or below gives "0%" instead of dividing by zero.
            int percent = max > 0 ? Math.round(progress * 100f / max) : 0;
            return percent + "%";
        }
        return progress + "/" + max;
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!indicatorVisible) {
            return;
        }
        int max = getMax();
        // Progress as a share of max, capped at 1. It is 0 when max is not positive.
        float fraction = max > 0 ? Math.min(1f, (float) getProgress() / max) : 0f;
        int left = getPaddingLeft();
        int width = getWidth() - left - getPaddingRight();
        String text = getIndicatorText();
        float half = indicatorPaint.measureText(text) / 2f;
        // The label's center follows the progress end but is clamped to between half and width
        // minus half. With width 200, no padding and fraction 0.5, x is 100. With fraction 0 and a
        // 30 px wide label, x is 15, so the text is not cut off.
        float x = Math.max(half, Math.min(getWidth() - half, left + width * fraction));
        // A baseline of minus ascent puts the top of the text at the view's top edge, inside the
        // padding reserved in the constructor.
        float y = -indicatorPaint.getFontMetrics().ascent;
        canvas.drawText(text, x, y, indicatorPaint);
    }
}
