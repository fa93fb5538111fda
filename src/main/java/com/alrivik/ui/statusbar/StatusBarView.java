package com.alrivik.ui.statusbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

/**
 * A strip painted behind the system status bar: a background color with an optional foreground
 * color (e.g. a translucent mask) on top; its size follows the status bar's.
 */
public class StatusBarView extends View {

    private final Paint mForeground = new Paint();
    private int mWidth;
    private int mHeight;

    public StatusBarView(Context context) {
        super(context);
        mForeground.setColor(0);
    }

    public void setColor(int color) {
        setBackgroundColor(color);
    }

    public void setForegroundColor(int color) {
        mForeground.setColor(color);
        invalidate();
    }

    public void setSize(int width, int height) {
        mWidth = width;
        mHeight = height;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = mWidth > 0 ? mWidth : MeasureSpec.getSize(widthMeasureSpec);
        int h = mHeight > 0 ? mHeight : MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if ((mForeground.getColor() >>> 24) != 0) {
            canvas.drawRect(0, 0, getWidth(), getHeight(), mForeground);
        }
    }
}
