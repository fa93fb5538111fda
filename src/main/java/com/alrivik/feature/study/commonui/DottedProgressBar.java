/*
 * Draws a line between the first and last dots, a small dot at each position and a larger thumb
 * placed by progress, all centred vertically. The dot count is worked out again from the current
 * width, height and spacing on every use, so it changes with the view's size. setProgress clamps
 * the value and records its matching level without calling the listener, so a later touch reports
 * only when it lands on a different dot. Down, move and up events all snap the thumb to a dot and
 * are consumed.
 */
package com.alrivik.feature.study.commonui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import util.DimenUtil;

/**
 * A level bar: a line with a dot every dotSpacing pixels, the first dot at the left edge. Progress
 * runs from 0 (first dot) to 1 (last dot); a tap or drag moves it to the nearest dot and tells the
 * change listener that dot's index as the level (with 4 dots, levels 0 to 3).
 */
public class DottedProgressBar extends View {

    public interface ChangeListener {
        void onLevelChanged(int level);
    }

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int dotSpacing = DimenUtil.dpToPx(66.0F);
    private float progress;
    /**
     * -1 until setProgress or a first touch runs, so the first touch always reports its level.
     */
    private int lastLevel = -1;
    private ChangeListener changeListener;

    public DottedProgressBar(Context context) {
        this(context, null);
    }

    public DottedProgressBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        linePaint.setStrokeWidth(DimenUtil.dpToPx(2.0F));
        linePaint.setColor(0x0F000000);
        dotPaint.setColor(0xFFA6A6A6);
        thumbPaint.setColor(0xFF0D53FF);
    }

    public void setDotColor(int color) {
        dotPaint.setColor(color);
        invalidate();
    }

    public void setLineColor(int color) {
        linePaint.setColor(color);
        invalidate();
    }

    public void setDotSpacing(int spacing) {
        if (spacing > 0) {
            dotSpacing = spacing;
            invalidate();
        }
    }

    public void setProgress(float progress) {
        this.progress = Math.max(0.0F, Math.min(1.0F, progress));
        // With 4 dots, a progress of 0.5 rounds 1.5 up to level 2. Before layout the width is 0,
        // which gives 2 dots, so the level is then only 0 or 1.
        lastLevel = Math.round(this.progress * (getDotCount() - 1));
        invalidate();
    }

    public void setChangeListener(ChangeListener listener) {
        this.changeListener = listener;
    }

    /**
     * The thumb's radius is a quarter of the height, so the thumb spans half of it; the dots use
     * half this radius, and each edge keeps this much room.
     */
    private float radius() {
        return getHeight() / 4.0F;
    }

    private int getDotCount() {
        int usable = getWidth() - (int) (2 * radius());
        // With width 220 and height 40: radius 10, usable 200, 200 / 66 = 3, so 4 dots at x 10,
        // 76, 142 and 208. There are never fewer than 2 dots, which keeps count - 1 above zero
        // wherever it is a divisor.
        return usable <= 0 ? 2 : Math.max(2, usable / dotSpacing + 1);
    }

    private float dotX(int index) {
        return radius() + index * dotSpacing;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getDotCount();
        float cy = getHeight() / 2.0F;
        float r = radius();
        canvas.drawLine(dotX(0), cy, dotX(count - 1), cy, linePaint);
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(dotX(i), cy, r / 2.0F, dotPaint);
        }
        // The thumb slides linearly between the first and last dot, not only from dot to dot.
        canvas.drawCircle(dotX(0) + progress * (dotX(count - 1) - dotX(0)), cy, r, thumbPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_UP) {
            int count = getDotCount();
            // A touch at x 100 with the first dot at 10 gives 90 / 66 = 1.36, which rounds to
            // level 1; the clamp below keeps touches past either end on the first or last dot.
            int level = Math.round((event.getX() - dotX(0)) / dotSpacing);
            level = Math.max(0, Math.min(count - 1, level));
            progress = level / (float) (count - 1);
            invalidate();
            if (level != lastLevel) {
                lastLevel = level;
                if (changeListener != null) {
                    changeListener.onLevelChanged(level);
                }
            }
            return true;
        }
        return super.onTouchEvent(event);
    }
}
