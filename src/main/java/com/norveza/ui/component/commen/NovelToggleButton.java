/*
 * Paints the whole switch itself. The constructor removes every inherited background, label,
 * minimum size and padding. onMeasure falls back to a fixed dp size. onDraw paints a pill track
 * and a round thumb from the checked and enabled state, and setChecked repaints after each change.
 */
package com.norveza.ui.component.commen;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ToggleButton;

/**
 * The on/off switch of the reader settings: a rounded track with a round thumb, drawn by the view
 * itself instead of the ToggleButton text and background. The thumb sits right on a colored
 * track when checked, left on a grey track when not. Without a given size it is 32 x 20 dp.
 */
public class NovelToggleButton extends ToggleButton {
    /**
     * Default size in dp; onMeasure converts it to pixels with the screen density.
     */
    private static final int DEFAULT_WIDTH_DP = 32;
    private static final int DEFAULT_HEIGHT_DP = 20;
    private static final int COLOR_ON = Color.parseColor("#FF3B6EF6");
    private static final int COLOR_OFF = Color.parseColor("#FFD9D9D9");
    private static final int COLOR_THUMB = Color.WHITE;

    /**
     * One paint is shared by the track and the thumb, so colour and alpha are set again before
     * each shape.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF track = new RectF();

    public NovelToggleButton(Context context) {
        this(context, null);
    }

    public NovelToggleButton(Context context, AttributeSet attrs) {
        // Starts from the platform toggle style, whose background and labels are then removed
        // below.
        this(context, attrs, android.R.attr.buttonStyleToggle);
    }

    public NovelToggleButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The background is drawn outside onDraw, so it must be removed here. Padding is zeroed
        // because onDraw fills the full bounds from 0,0.
        setBackground(null);
        setTextOn(null);
        setTextOff(null);
        setText(null);
        setMinWidth(0);
        setMinHeight(0);
        setMinimumWidth(0);
        setMinimumHeight(0);
        setPadding(0, 0, 0, 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds to the nearest pixel. At density 2.75 this gives 88 x 55 px.
        // resolveSize keeps that size under an unspecified spec, caps it under an at-most spec,
        // and uses the given size under an exact spec.
        int width = resolveSize((int) (DEFAULT_WIDTH_DP * density + 0.5f), widthMeasureSpec);
        int height = resolveSize((int) (DEFAULT_HEIGHT_DP * density + 0.5f), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float width = getWidth();
        float height = getHeight();
        // Nothing is drawn before layout has given the view a size.
        if (width <= 0 || height <= 0) {
            return;
        }
        // A radius of half the height makes both ends of the track full semicircles.
        float radius = height / 2f;
        track.set(0, 0, width, height);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(isChecked() ? COLOR_ON : COLOR_OFF);
        // setColor resets alpha to the colour's own, so alpha is applied afterwards. 102 of 255 is
        // 40% when disabled.
        paint.setAlpha(isEnabled() ? 255 : 102);
        canvas.drawRoundRect(track, radius, radius, paint);

        // The gap is 10% of the height but at least 1 px. At 55 px high the gap is 5.5 and the
        // thumb radius 22. It is centred one radius from the chosen end, so it sits inside that
        // end cap.
        float inset = Math.max(1f, height * 0.1f);
        float thumbRadius = radius - inset;
        float cx = isChecked() ? width - radius : radius;
        paint.setColor(COLOR_THUMB);
        paint.setAlpha(isEnabled() ? 255 : 178);
        canvas.drawCircle(cx, radius, thumbRadius, paint);
    }

    @Override
    public void setChecked(boolean checked) {
        super.setChecked(checked);
        // Repaint so the track colour and the thumb side follow the new state at once.
        invalidate();
    }
}
