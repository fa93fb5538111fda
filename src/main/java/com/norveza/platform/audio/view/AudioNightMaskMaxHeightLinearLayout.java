/*
 * Extends the max-height layout with an optional overlay drawn over its children after they are
 * drawn, as a plain or rounded rectangle covering the whole view. setNightMask switches it on or
 * off, sets its color and corner radius, and triggers a redraw. The overlay is paint only, so
 * touches still reach the children.
 */
package com.norveza.platform.audio.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.annotation.RequiresApi;

/**
 * 支持穿透蒙层的MaxHeightLinearLayout
 */
public class AudioNightMaskMaxHeightLinearLayout extends AudioMaxHeightLinearLayout {

    private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean maskEnabled; // 是否启用蒙层
    private int cornerRadius;    // 圆角半径

    public AudioNightMaskMaxHeightLinearLayout(Context context) {
        this(context, null);
    }

    public void setNightMask(boolean maskEnabled, int maskColor, int cornerRadius) {
        this.maskEnabled = maskEnabled;
        this.cornerRadius = cornerRadius;
        maskPaint.setColor(maskColor);
        invalidate(); // 强制重绘
    }

    @Override
    @RequiresApi(api = 21)
    protected void dispatchDraw(Canvas canvas) {
        // Drawing the mask after super.dispatchDraw puts it on top of the children; the view's
        // background, drawn earlier, sits below both.
        super.dispatchDraw(canvas); // 绘制子视图内容

        if (maskEnabled) {
            // 绘制穿透蒙层
            int radius = cornerRadius;
            // A zero or negative radius draws square corners. The float drawRoundRect overload
            // used here needs API 21.
            if (radius > 0) {
                // 圆角矩形蒙层
                canvas.drawRoundRect(0, 0, getWidth(), getHeight(), radius, radius, maskPaint);
            } else {
                // 普通矩形蒙层
                canvas.drawRect(0, 0, getWidth(), getHeight(), maskPaint);
            }
        }
    }

    public AudioNightMaskMaxHeightLinearLayout(Context context, AttributeSet attrs) {
        // The constructors chain into the three-argument one, so the default mask color is set
        // however the view is created.
        this(context, attrs, 0);
    }

    public AudioNightMaskMaxHeightLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // 初始化默认蒙层颜色（半透明黑色）
        maskPaint.setColor(Color.parseColor("#80000000"));
    }
}
