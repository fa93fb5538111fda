/*
 * Draws a filled center circle surrounded by a ring, which is a full background circle plus a
 * progress arc. The arc starts at the top and sweeps clockwise in proportion to progress out of
 * maxProgress. Sizes and colors come from styled XML attributes in the only constructor, which
 * also builds the three paints. onDraw recomputes the center from the current size on each pass,
 * and setProgress and setRingColor request a redraw.
 */
package com.norveza.platform.audio.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.bririlin.browser.R;

public class CircularProgressView extends View {

    private Paint circlePaint; //中心圆画笔
    private Paint ringPaint;//圆环画笔
    private Paint ringBgPaint;//圆环背景画笔
    private int circleColor;//中心圆的颜色
    private int ringBgColor;//圆环背景颜色
    private int ringColor;//圆环颜色
    private float radius;//中心圆的半径
    private float arcRadius;//圆弧的半径
    private float strokeWidth;//圆环的宽度
    private int centerX;//中心圆圆心的X轴
    private int centerY;//中心圆圆心的Y轴
    private RectF ringRect; //圆环的矩形
    private RectF progressArcRect; // 进度条弧的矩形
    private int progress; //当前进度
    private int maxProgress = 100;//最大进度

    public CircularProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // When an attribute is absent, the defaults passed to getDimension are used as raw pixels,
        // not dp. The array is recycled once all values are read.
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs,
                R.styleable.CircularProgressView, 0, 0);
        //半径（默认为30）
        radius = typedArray.getDimension(R.styleable.CircularProgressView_radius, 30);
        //环宽度（默认为2）
        strokeWidth = typedArray.getDimension(R.styleable.CircularProgressView_strokeWidth, 2);
        //中心圆颜色（默认白色）
        circleColor = typedArray.getColor(R.styleable.CircularProgressView_circleColor, Color.WHITE);
        //圆环颜色（默认白色）
        ringColor = typedArray.getColor(R.styleable.CircularProgressView_ringColor, Color.WHITE);
        //圆环背景颜色（默认白色）
        ringBgColor = typedArray.getColor(R.styleable.CircularProgressView_ringBgColor, Color.WHITE);
        typedArray.recycle();

        // Offsetting by half the stroke puts the ring's inner edge on the center circle's edge.
        // For example, radius 30 and stroke 2 give 31, so the stroke covers 30 to 32.
        arcRadius = radius + (strokeWidth / 2f);

        //初始化画笔
        circlePaint = new Paint();
        circlePaint.setAntiAlias(true);
        circlePaint.setColor(circleColor);
        circlePaint.setStyle(Paint.Style.FILL);

        ringBgPaint = new Paint();
        ringBgPaint.setAntiAlias(true);
        ringBgPaint.setColor(ringBgColor);
        ringBgPaint.setStyle(Paint.Style.STROKE);
        ringBgPaint.setStrokeWidth(strokeWidth);

        ringPaint = new Paint();
        ringPaint.setAntiAlias(true);
        ringPaint.setColor(ringColor);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(strokeWidth);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Recomputed on every draw, so the drawing follows size changes without an onSizeChanged
        // hook. Integer division drops half a pixel on odd sizes.
        centerX = getWidth() / 2;
        centerY = getHeight() / 2;

        // 绘制中心圆
        canvas.drawCircle(centerX, centerY, radius, circlePaint);

        // 绘制进度环
        if (ringRect == null) {
            // Both rects are created on first draw and reused, so onDraw does not allocate on
            // later passes.
            ringRect = new RectF();
        }
        ringRect.left = centerX - arcRadius;
        ringRect.top = centerY - arcRadius;
        // The left edge plus the diameter equals centerX + arcRadius, so the rect bounds the
        // circle along the stroke's centerline.
        ringRect.right = centerX - arcRadius + arcRadius * 2f;
        ringRect.bottom = centerY - arcRadius + arcRadius * 2f;

        // 绘制完整的进度环背景
        canvas.drawArc(ringRect, 0, 360, false, ringBgPaint);

        // 绘制进度弧
        if (progress > 0) {
            // Reached only for positive progress, so zero or negative progress shows just the
            // background ring.
            if (progressArcRect == null) {
                progressArcRect = new RectF();
            }
            progressArcRect.left = centerX - arcRadius;
            progressArcRect.top = centerY - arcRadius;
            progressArcRect.right = centerX - arcRadius + arcRadius * 2f;
            progressArcRect.bottom = centerY - arcRadius + arcRadius * 2f;

            // 绘制进度弧(从顶部开始)
            float sweepAngle = (float) progress / maxProgress * 360f;
            // -90 degrees is 12 o'clock. progress is cast to float before dividing, so 25 of 100
            // gives 0.25 rather than 0 and sweeps 90 degrees, ending at 3 o'clock.
            canvas.drawArc(progressArcRect, -90, sweepAngle, false, ringPaint);
        }
    }

    /**
     * 设置进度
     */
    public void setProgress(int progress) {
        this.progress = progress;
        // postInvalidate lets this be called off the UI thread. The value is not clamped.
        postInvalidate();
    }

    /**
     * 设置环形背景颜色
     */
    public void setRingBgColor(int ringBgColor) {
        // Updates the paint without requesting a redraw, so the new color shows on the next draw.
        this.ringBgColor = ringBgColor;
        if (ringBgPaint != null) {
            ringBgPaint.setColor(ringBgColor);
        }
    }

    /**
     * 设置环形颜色
     */
    public void setRingColor(int ringColor) {
        this.ringColor = ringColor;
        if (ringPaint != null) {
            ringPaint.setColor(ringColor);
            postInvalidate();
        }
    }
}
