/*
 * A horizontal gradient bar with a round thumb that picks a color by position. onMeasure sets the
 * bar height from the view height minus padding, and that height is both the thumb's diameter and
 * the inset at each end of the bar. A touch maps the thumb's x to a fraction of its travel and
 * blends the two neighbouring entries of colors. The result is pushed into the panel's color panel
 * through the listener, which must be a ColorSeekBarListenerWrapper because it is cast. onDraw
 * rebuilds the gradient from the current sizes on every frame.
 */
package com.veltatix.editor.common.view.colorpick;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.veltatix.base.utils.DensityUtils;

/**
 * 颜色渐变滑动条，拖动滑块选取颜色
 */
public class ColorSeekBar extends View {

    // 色条的高度
    private float edgeWidth;
    /**
     * Width of the thumb's dark outline, set to 1 dp in onMeasure.
     */
    private float strokeWidth;

    /**
     * Thumb center, kept between barHeight / 2 and the view width minus barHeight / 2.
     */
    private float thumbX;
    private final Paint fillPaint = new Paint();
    private final Paint borderPaint = new Paint();
    /**
     * Gradient stops spread evenly along the bar; the first and last entries are equal.
     */
    private int[] colors = new int[]{
            -65536, -65281, -16776961, -16711681, -16711936, -256, -65536
    };
    /**
     * After a touch, a value from 0 to 100.
     */
    private float progress = 100.0F;
    /**
     * View height minus vertical padding.
     */
    private float barHeight;
    private LinearGradient gradient;

    private float barLeft, barRight, barTop, barBottom;

    public ColorSeekBar(Context context) {
        this(context, null);
    }


    public ColorSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        //设置软件渲染，渲染ColorSeekBar
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setAntiAlias(true);
    }

    private OnStateChangeListener stateListener;


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Insetting the bar by the thumb radius at each end keeps the thumb inside the view at
        // both extremes.
        barLeft = barHeight / 2;
        barRight = getWidth() - barLeft;
        barTop = getHeight() / 2.0F - edgeWidth / 2;
        barBottom = getHeight() / 2.0F + edgeWidth / 2;
        // A null positions array spreads the colors evenly between barLeft and barRight.
        gradient = new LinearGradient(barLeft, barTop, barRight, barBottom, colors, null, Shader.TileMode.REPEAT);
        fillPaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setShader(gradient);
        RectF strokeRect = new RectF(barLeft, barTop, barRight, barBottom);
        canvas.drawRect(strokeRect, fillPaint);
        borderPaint.setColor(Color.BLACK);
        borderPaint.setStrokeWidth(strokeWidth);
        borderPaint.setStyle(Paint.Style.STROKE);
        // A dark circle slightly larger than the white disc drawn next forms the thumb's outline.
        canvas.drawCircle(thumbX, getHeight() / 2.0F, (barHeight + strokeWidth) / 2.0F, borderPaint);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(thumbX, getHeight() / 2.0F, barHeight / 2.0F, borderPaint);
        // Resetting drops the shader; the next draw sets it again.
        fillPaint.reset();

    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The spec sizes are used as given, whatever the measure mode.
        int parentWidth = MeasureSpec.getSize(widthMeasureSpec);
        int parentHeight = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(parentWidth, parentHeight);
        barHeight = (float) (parentHeight - getPaddingTop() - getPaddingBottom());
        // On the first measure the thumb starts at the left end of its travel.
        if (thumbX < barHeight / 2.0F) thumbX = barHeight / 2.0F;
        edgeWidth = DensityUtils.dp2px(1.0F);
        strokeWidth = DensityUtils.dp2px(1.0F);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every touch action, including DOWN and UP, moves the thumb to the finger.
        thumbX = event.getX();
        float x = barHeight / 2;
        if (thumbX < x) thumbX = x;
        float maxX = getWidth() - x;
        if (thumbX > maxX) thumbX = maxX;
        // The fraction of travel, whose length is getWidth() - barHeight: width 300, barHeight 20
        // and touch x 150 give (150 - 10) / 280 = 0.5.
        progress = (thumbX - x) / (getWidth() - barHeight);
        int color;
        if (progress <= 0) {
            color = colors[0];
        } else if (progress >= 1) {
            color = colors[colors.length - 1];
        } else {
            // With 7 colors, 0.25 scales to 1.5, so index 1 with partial 0.5 gives each channel
            // halfway between colors[1] and colors[2]; since progress is below 1 here, index + 1
            // stays in range.
            float scaled = progress * (colors.length - 1);
            int index = (int) scaled;
            float partial = scaled - index;

            int c0 = colors[index];
            int c1 = colors[index + 1];

            int a = Color.alpha(c0) + Math.round((Color.alpha(c1) - Color.alpha(c0)) * partial);
            int r = Color.red(c0) + Math.round((Color.red(c1) - Color.red(c0)) * partial);
            int g = Color.green(c0) + Math.round((Color.green(c1) - Color.green(c0)) * partial);
            int b = Color.blue(c0) + Math.round(partial * (Color.blue(c1) - Color.blue(c0)));

            color = Color.argb(a, r, g, b);
        }
        // Scaled to 0..100 for the stored progress.
        progress *= 100;

        if (stateListener != null) {
            final ColorSeekBarListenerWrapper wrapper = (ColorSeekBarListenerWrapper) stateListener;
            // Relies on the listener being the wrapper; any other listener type throws
            // ClassCastException here.
            wrapper.panelLayout.colorPanel.setColor(color);

            if (progress < 0) progress = 0;
            if (progress > 100) progress = 100;
            stateListener.getClass();
        }
        invalidate();
        return true;
    }

    /**
     * Replaces the gradient stops and moves the thumb to x = 5.
     */
    public void setColorArray(int[] colorArray) {
        this.colors = colorArray;
        this.thumbX = 5.0F;
        if (this.stateListener != null) {
            this.stateListener.getClass();
        }

        invalidate();
    }

    public void setOnStateChangeListener(OnStateChangeListener listener) {
        this.stateListener = listener;
    }

    public void setProgress(int p) {
        // Stored as 100 - p; the thumb position is not changed.
        this.progress = (float) (100 - p);
        this.invalidate();
    }

    public interface OnStateChangeListener {}
}
