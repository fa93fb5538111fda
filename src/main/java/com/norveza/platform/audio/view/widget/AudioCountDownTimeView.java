/*
 * Draws a round countdown dial: a ring of 30 radial tick marks with the time string centered
 * inside. onSizeChanged derives the center and radius from the view size, and onDraw reuses them
 * with the paints made once in init(). Ticks numbered up to activeTickCount are drawn with the
 * brighter paint, the others with the dim one.
 */
package com.norveza.platform.audio.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;

import com.bririlin.browser.R;
import com.norveza.platform.framework.util.DensityUtils;

public class AudioCountDownTimeView extends View {

    private Paint tickPaint;
    private Paint activeTickPaint;
    private Paint textPaint;
    private String timeText = "00:00";
    /**
     * Half the shorter side, so the dial always fits inside the view.
     */
    private float radius;
    private int centerX;
    private int centerY;
    private int activeTickCount = 30;

    /**
     * Runs from the three-argument constructor, which the other two chain to, so the paints exist
     * before the first onDraw.
     */
    private void init() {
        tickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        tickPaint.setColor(Color.parseColor("#1AFFFFFF"));
        tickPaint.setStrokeWidth(DensityUtils.dip2px(getContext(), 1.0F));
        tickPaint.setStyle(Paint.Style.STROKE);

        activeTickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        activeTickPaint.setColor(Color.parseColor("#66FFFFFF"));
        activeTickPaint.setStrokeWidth(DensityUtils.dip2px(getContext(), 1.0F));
        activeTickPaint.setStyle(Paint.Style.STROKE);

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.parseColor("#66FFFFFF"));
        textPaint.setTypeface(ResourcesCompat.getFont(getContext(), R.font.d_din_bold));
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Ticks sit 12 degrees apart, so 30 of them cover the full circle. The angle i * 12 - 102
        // places tick 1 at -90 degrees, which is the top since screen y grows downward, and each
        // higher i moves 12 degrees clockwise; tick 30 lands at 258 degrees, just left of the top.
        for (int i = 30; i > 0; i--) {
            float startX = (float) (centerX + radius * Math.cos(Math.toRadians(i * 12 - 102)));
            float startY = (float) (centerY + radius * Math.sin(Math.toRadians(i * 12 - 102)));
            // Each tick runs inward from the rim to 80 percent of the radius.
            float stopX = (float) (centerX + radius * 0.8f * Math.cos(Math.toRadians(i * 12 - 102)));
            float stopY = (float) (centerY + radius * 0.8f * Math.sin(Math.toRadians(i * 12 - 102)));
            canvas.drawLine(startX, startY, stopX, stopY, i <= activeTickCount ? activeTickPaint : tickPaint);
        }
        // The size passed in is 1.6 times the radius; a 100 px square view has radius 50, which
        // gives 80.
        textPaint.setTextSize(DensityUtils.convertTextSize(getContext(),(int) (radius * 0.8f * 2)));
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        // 计算基线，使文字垂直居中
        float textHeight = fontMetrics.descent + fontMetrics.ascent;
        // ascent is negative and descent positive, so half their sum shifts the baseline down to
        // center the glyphs; with ascent -40 and descent 10 the sum is -30 and the baseline sits
        // at centerY + 15.
        float baseline = (centerY - textHeight / 2);
        canvas.drawText(timeText, (centerX), baseline, textPaint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        centerX = w / 2;
        centerY = h / 2;
        radius = Math.min(w, h) * 0.5f;
    }

    public AudioCountDownTimeView(Context context) {
        this(context, null);
    }

    public AudioCountDownTimeView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AudioCountDownTimeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }
}
