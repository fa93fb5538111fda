/*
 * Draws a rounded-rectangle mask in one fixed color over the whole view after the image itself is
 * drawn, with corners set from the radius given to setRadius.
 */
package com.norveza.platform.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.norveza.platform.framework.util.DensityUtils;

public class MaskCoverImageView extends ImageWidget {
    private int radiusPx;

    private Paint maskPaint;

    public MaskCoverImageView(Context context) {
        super(context);
        initPaint();
    }

    public MaskCoverImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public MaskCoverImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    private void initPaint() {
        maskPaint = new Paint();
        maskPaint.setColor(0x05000000);
        maskPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        // 绘制遮罩
        float left = 0;
        float top = 0;
        float right = getWidth();
        float bottom = getHeight();
        // Corners use the pixel radius computed in setRadius; until setRadius runs radiusPx is 0
        // and the mask has square corners.
        canvas.drawRoundRect(left, top, right, bottom, radiusPx, radiusPx, maskPaint);
        canvas.restore();
    }

    @Override
    public void setRadius(int radius) {
        super.setRadius(radius);
        // Keeps a pixel copy of the dp radius for the mask, while the superclass receives the
        // unconverted value.
        radiusPx = DensityUtils.dip2px(getContext(), radius);
    }
}
