/*
 * Draws a horizontal capacity bar. It paints a full rounded-rectangle track, then the same rounded
 * rectangle in the progress colour, clipped to the left share of the width given by progress.
 */
package com.alrivik.feature.personal.mianpage.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.alrivik.ui.resource.ResourceUtil;

public class SpaceCapacityView extends View {
    private float radius = 0;
    /**
     * Fraction of the width to fill; for example, 0.25 fills a quarter. The value is not clamped.
     */
    private float progress = .0f;
    private Paint backgroundPaint = new Paint();
    private Paint progressPaint = new Paint();

    private RectF bounds = new RectF();

    public SpaceCapacityView(Context context) {
        this(context, null,0);
    }

    public SpaceCapacityView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SpaceCapacityView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        radius = ResourceUtil.dp(getContext(), 2);
        backgroundPaint.setColor(ResourceUtil.getColor("default_icon_gray"));
        progressPaint.setColor(ResourceUtil.getColor("default_gray75"));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        bounds.set(0, 0, getMeasuredWidth(), getMeasuredHeight());
        canvas.drawRoundRect(bounds, radius, radius, backgroundPaint);
        canvas.save();
        // The clip's right edge is width times progress. For a 200px-wide view at 0.5 it ends at
        // 100, and values above 1 just show the full bar.
        canvas.clipRect(bounds.left, bounds.top, (bounds.right - bounds.left) * progress, bounds.bottom);
        canvas.drawRoundRect(bounds, radius, radius, progressPaint);
        canvas.restore();
    }

    /**
     * Only stores the value and does not invalidate, so the bar changes on the next draw; the
     * caller must trigger a redraw itself.
     */
    public void setProgress(float progress) {
        this.progress = progress;
    }
}
