/*
 * Dims the whole view and cuts a clear rounded-rectangle window in it. The window is centred, its
 * width is the view width minus 48dp, and its height is 1.4 times its width.
 */
package com.alrivik.feature.study.main.certificate.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import util.DimenUtil;

public class BaselineMaskView extends View {

    private int maskColor = Color.argb(99, 0, 0, 0);
    private Rect maskRect = new Rect();
    private Path maskPath = new Path();

    public BaselineMaskView(Context context) {
        this(context, null);
    }

    public BaselineMaskView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float left = maskRect.left;
        float top = maskRect.top;
        float right = maskRect.right;
        float bottom = maskRect.bottom;
        float rx = 10;
        float ry = 10;
        maskPath.reset();
        maskPath.addRoundRect(new RectF(left, top, right, bottom), rx, ry, Path.Direction.CW);
        // Dim everything first, then clip to the window and fill it with transparent using SRC.
        // SRC replaces pixels rather than blending, so the dimming is removed inside the window.
        canvas.drawColor(maskColor, PorterDuff.Mode.DARKEN);
        canvas.clipPath(maskPath);
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.SRC);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Example with 48dp = 144px and a 1080×1920 view: width 936, height (int) 1310.4 = 1310,
        // left 72, top 305, right 1008, bottom 1615. If the view is shorter than the window, top
        // goes negative.
        int width = w - DimenUtil.dp(48.0F);
        int height = (int) (width * 1.4f);
        maskRect.left = (w - width) / 2;
        maskRect.top = (h - height) / 2;
        maskRect.right = maskRect.left + width;
        maskRect.bottom = maskRect.top + height;
    }
}
