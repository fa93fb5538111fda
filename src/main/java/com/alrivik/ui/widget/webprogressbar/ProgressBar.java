/*
 * Draws a thin bar whose filled width follows a load progress kept within 0..1. setProgress stores
 * the value, asks for a redraw and reports the clamped value to the listener, and onDraw paints
 * the filled part.
 */
package com.alrivik.ui.widget.webprogressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

/** The thin loading bar of a web page; it fills from the left with the load progress (0..1). */
public class ProgressBar extends View {

    /** Hears the progress of the bar. */
    public interface ProgressListener {
        default void onProgressChanged(float progress) {
        }
    }

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float mProgress;
    private ProgressListener mListener;

    public ProgressBar(Context context) {
        super(context);
        mPaint.setColor(0xFF0D53FF);
    }

    public void setProgressListener(ProgressListener listener) {
        mListener = listener;
    }

    public void setColor(int color) {
        mPaint.setColor(color);
        invalidate();
    }

    public void setProgress(float progress) {
        // Clamping stores 1.3 as 1 and -0.2 as 0, so neither the bar nor the listener ever sees a
        // value outside 0..1.
        mProgress = Math.max(0f, Math.min(1f, progress));
        invalidate();
        if (mListener != null) {
            mListener.onProgressChanged(mProgress);
        }
    }

    public float getProgress() {
        return mProgress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The bar shows only while loading is under way: nothing is drawn at 0, and at 1 the
        // finished bar disappears instead of staying full.
        if (mProgress > 0f && mProgress < 1f) {
            // For example, progress 0.25 on a 400 px wide view fills x from 0 to 100.
            canvas.drawRect(0, 0, getWidth() * mProgress, getHeight(), mPaint);
        }
    }
}
