/*
 * Draws a circular progress pie that fills the whole view. One wedge shows the completed fraction
 * and a second wedge shows the rest, each with its own paint. setProgress stores the fraction and
 * triggers a redraw.
 */
package com.uc.application.novel.readerbusiness.opera.goldcoin;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

public class GoldCoinProcessView extends View {

    private Paint progressPaint;

    private Paint remainPaint;
    private final RectF bounds = new RectF();
    /**
     * Fraction of the circle drawn with progressPaint: 0.25 fills a quarter, 1 fills all of it.
     */
    private float progress;

    public GoldCoinProcessView(Context context) {
        super(context);
        initPaints();
    }

    public GoldCoinProcessView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public GoldCoinProcessView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    private void initPaints() {
        progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        progressPaint.setStyle(Paint.Style.FILL);

        remainPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        remainPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (progressPaint == null || remainPaint == null) {
            return;
        }
        final float width = getWidth();
        final float height = getHeight();

        bounds.set(0, 0, width, height);
        // Starts at -90 degrees (twelve o'clock) and sweeps clockwise by progress*360. useCenter
        // true joins the ends to the center, so it draws a filled wedge rather than an arc.
        canvas.drawArc(bounds, -90, progress * 360, true, progressPaint);

        // The remainder starts where the first wedge ends. For example, progress 0.25 gives start
        // 0 and sweep 270, so the two wedges together cover the full circle.
        canvas.drawArc(bounds, progress * 360 - 90, 360 - progress * 360, true, remainPaint);
    }

    /**
     * invalidate schedules onDraw, so the new value shows on the next frame; the value is not
     * clamped here.
     */
    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }
}
