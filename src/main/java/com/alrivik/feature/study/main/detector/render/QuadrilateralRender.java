package com.alrivik.feature.study.main.detector.render;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alrivik.feature.study.main.tab.AbsFrameTabEffect;

/**
 * The layer that outlines the quadrilateral a realtime detector found (the edges of a document)
 * over the camera preview. The corners are given as fractions of the layer's size, in the order
 * x0, y0, x1, y1, x2, y2, x3, y3; the layer sits in the content layer of the tab effect it is
 * attached to.
 */
public class QuadrilateralRender extends View implements PreviewRenderTarget {

    private static final int LINE_COLOR = Color.parseColor("#FF4A6CF7");
    private static final int FILL_COLOR = Color.parseColor("#334A6CF7");

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private float[] corners;

    public QuadrilateralRender(Context context) {
        super(context);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(context.getResources().getDisplayMetrics().density * 2);
        linePaint.setColor(LINE_COLOR);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(FILL_COLOR);
        setWillNotDraw(false);
    }

    @Override
    public void attachEffect(AbsFrameTabEffect effect) {
        if (effect == null) {
            return;
        }
        FrameLayout layer = effect.getContentLayer();
        if (layer == null || getParent() == layer) {
            return;
        }
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        layer.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** Shows the quadrilateral of four corners (eight fractions); null or a short array hides it. */
    public void setCorners(float[] fractions) {
        corners = fractions != null && fractions.length >= 8 ? fractions.clone() : null;
        postInvalidate();
    }

    public void clear() {
        setCorners(null);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float[] c = corners;
        if (c == null) {
            return;
        }
        int w = getWidth();
        int h = getHeight();
        path.reset();
        path.moveTo(c[0] * w, c[1] * h);
        for (int i = 2; i < 8; i += 2) {
            path.lineTo(c[i] * w, c[i + 1] * h);
        }
        path.close();
        canvas.drawPath(path, fillPaint);
        canvas.drawPath(path, linePaint);
    }
}
