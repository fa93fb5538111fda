package com.alrivik.feature.audio.player.controller.floatpage.imp;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

/**
 * A ring that shows progress: an arc from the start angle (degrees, -90 for the top) sweeping
 * curPos / max of the full circle, drawn with the arc width, colour and alpha set, optionally over
 * a full background ring. The ring's diameter is the width set, or the view's smaller side.
 */
public class CircleProgressView extends View {

    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    private float max = 100f;
    private float curPos;
    private float diameter;
    private float arcWidth = 4f;
    private float startAngle = -90f;
    private int color = Color.WHITE;
    private int paintAlpha = 255;
    private int bgCircleColor = Color.TRANSPARENT;

    public CircleProgressView(Context context) {
        this(context, null);
    }

    public CircleProgressView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleProgressView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        arcPaint.setStyle(Paint.Style.STROKE);
        bgPaint.setStyle(Paint.Style.STROKE);
    }

    public void setMax(float max) {
        this.max = max;
        invalidate();
    }

    public void setMax(int max) {
        setMax((float) max);
    }

    public void setCurPos(int curPos) {
        setCurPos((float) curPos);
    }

    public void setCurPos(float curPos) {
        this.curPos = curPos;
        invalidate();
    }

    /** The ring's diameter in px (0: the view's smaller side). */
    public void setWidth(float width) {
        this.diameter = width;
        invalidate();
    }

    public void setArcWidth(float arcWidth) {
        this.arcWidth = arcWidth;
        invalidate();
    }

    public void setStartAngle(float startAngle) {
        this.startAngle = startAngle;
        invalidate();
    }

    public void setStartAngle(int startAngle) {
        setStartAngle((float) startAngle);
    }

    public void setColor(int color) {
        this.color = color;
        invalidate();
    }

    /** The alpha (0..255) the arc is drawn with. */
    public void setPaintAlpha(int alpha) {
        this.paintAlpha = alpha;
        invalidate();
    }

    public void setRoundCap(boolean round) {
        arcPaint.setStrokeCap(round ? Paint.Cap.ROUND : Paint.Cap.BUTT);
        invalidate();
    }

    /** The colour of the full ring under the arc (transparent: none). */
    public void setBgCircleColor(int color) {
        this.bgCircleColor = color;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = diameter > 0 ? diameter : Math.min(getWidth(), getHeight());
        if (size <= 0) {
            return;
        }
        float half = arcWidth / 2f;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float r = size / 2f - half;
        oval.set(cx - r, cy - r, cx + r, cy + r);
        if (Color.alpha(bgCircleColor) != 0) {
            bgPaint.setStrokeWidth(arcWidth);
            bgPaint.setColor(bgCircleColor);
            canvas.drawOval(oval, bgPaint);
        }
        if (max <= 0) {
            return;
        }
        float fraction = Math.max(0f, Math.min(1f, curPos / max));
        arcPaint.setStrokeWidth(arcWidth);
        arcPaint.setColor(color);
        arcPaint.setAlpha(paintAlpha);
        canvas.drawArc(oval, startAngle, 360f * fraction, false, arcPaint);
    }
}
