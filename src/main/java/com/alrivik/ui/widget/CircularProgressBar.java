/*
 * Draws a full track circle, then an arc over it whose sweep is the progress's share of the
 * maximum, starting at the top. Every setter invalidates, so the next onDraw reads the new values.
 */
package com.alrivik.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.alrivik.ui.resource.ResourceUtil;

/** A ring that fills clockwise from the top with the progress (0..100). */
public class CircularProgressBar extends View {

    private final Paint mTrackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private int mProgress;
    private int mMax = 100;

    public CircularProgressBar(Context context) {
        this(context, null);
    }

    public CircularProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float stroke = ResourceUtil.dpToPxF(2f);
        mTrackPaint.setStyle(Paint.Style.STROKE);
        mTrackPaint.setStrokeWidth(stroke);
        mTrackPaint.setColor(0x33FFFFFF);
        mProgressPaint.setStyle(Paint.Style.STROKE);
        mProgressPaint.setStrokeWidth(stroke);
        mProgressPaint.setStrokeCap(Paint.Cap.ROUND);
        mProgressPaint.setColor(0xFFFFFFFF);
    }

    public void setProgress(int progress) {
        // Clamped into 0..mMax, e.g. with a maximum of 100, 150 becomes 100 and -5 becomes 0.
        mProgress = Math.max(0, Math.min(mMax, progress));
        invalidate();
    }

    public int getProgress() {
        return mProgress;
    }

    public void setMax(int max) {
        // At least 1, so the division in onDraw never divides by zero.
        mMax = Math.max(1, max);
        invalidate();
    }

    public void setProgressColor(int color) {
        mProgressPaint.setColor(color);
        invalidate();
    }

    public void setTrackColor(int color) {
        mTrackPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Insets by half the stroke so the ring's line stays inside the padded area instead of
        // being clipped at the edges.
        float half = mProgressPaint.getStrokeWidth() / 2f;
        mRect.set(getPaddingLeft() + half, getPaddingTop() + half,
                getWidth() - getPaddingRight() - half, getHeight() - getPaddingBottom() - half);
        canvas.drawOval(mRect, mTrackPaint);
        // The sweep is computed in float because 360f comes first; e.g. progress 25 of 100 gives
        // 90 degrees, a positive (clockwise) quarter ring from the top to the right.
        canvas.drawArc(mRect, -90f, 360f * mProgress / mMax, false, mProgressPaint);
    }
}
