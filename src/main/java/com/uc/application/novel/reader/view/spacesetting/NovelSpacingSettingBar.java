/*
 * Draws a horizontal spacing selector: a rounded track filling the view, seven evenly spaced tick
 * marks, and a rounded thumb showing the label of the current level. onSizeChanged records the
 * view size and places the thumb at currentLevel. Touch input drags the thumb, with its center
 * kept between the first and last tick. On release or cancel the thumb snaps to the nearest tick,
 * updates currentLevel and notifies the listener. setLevel can run before layout: it only stores
 * the level until onSizeChanged supplies a width.
 */
package com.uc.application.novel.reader.view.spacesetting;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;

import util.DimenUtil;

public class NovelSpacingSettingBar extends View {
    private Paint linePaint;
    private Paint thumbPaint;
    private RectF trackRect;
    private Paint textPaint;
    private Paint trackPaint;
    private RectF thumbRect;
    /**
     * Thumb center in view pixels; touch handling keeps it between horizontalPadding and viewWidth
     * - horizontalPadding.
     */
    private float thumbX = 0;
    private float thumbWidth;
    private float thumbHeight;
    private float viewHeight;
    private float viewWidth;
    /**
     * Set only by ACTION_DOWN; MOVE, UP and CANCEL act only while it is true.
     */
    private boolean dragging = false;
    private OnSpacingChangeListener spacingChangeListener;
    /**
     * Index 0..6 into levelLabels; it sets both the thumb position and the drawn text.
     */
    private int currentLevel = 0;
    /**
     * Distance from each edge to the first and last tick, and also the limit for the thumb center
     * while dragging.
     */
    private float horizontalPadding;
    private float tickLength;

    private float cornerRadius;
    public NovelSpacingSettingBar(Context context) {
        super(context);
        initPaints();
    }

    public NovelSpacingSettingBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public NovelSpacingSettingBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    /**
     * One label per tick; the literal 7 and 6 used in setLevel, onDraw and snapping must match
     * this length.
     */
    private String[] levelLabels = {"最小","较小","偏小","适中","偏大","较大","最大"};

    private float toPx(float dp) {
        // reads ResourceUtil so that it is loaded before the conversion
        int state = ResourceUtil.sState;
        return DimenUtil.dpToPx(dp);
    }

    /**
     * Called from every constructor; colors are read from resources once here, and dp sizes become
     * pixels, e.g. the thumb is 60dp by 38dp.
     */
    private void initPaints() {
        linePaint = new Paint();
        linePaint.setColor(getContext().getResources().getColor(R.color.R_CO_35));
        linePaint.setStrokeWidth(toPx(1));

        thumbPaint = new Paint();
        thumbPaint.setColor(getContext().getResources().getColor(R.color.R_CO_35));
        thumbPaint.setStyle(Paint.Style.FILL);
        thumbPaint.setAntiAlias(true);

        trackPaint = new Paint();
        trackPaint.setColor(getContext().getResources().getColor(R.color.R_CO_30));
        trackPaint.setStyle(Paint.Style.FILL);
        trackPaint.setAntiAlias(true);

        textPaint = new Paint();
        textPaint.setColor(getContext().getResources().getColor(R.color.R_CO_31));
        textPaint.setTextSize(toPx(12));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setAntiAlias(true);

        thumbWidth = toPx(60);
        thumbHeight = toPx(38);
        tickLength = toPx(16);
        horizontalPadding = toPx(34);
        cornerRadius = toPx(10);
        trackRect = new RectF();
        thumbRect = new RectF();
    }

    /**
     * Centers a thumb-width rect on centerX and shifts it back inside the view; e.g. centerX 20
     * with width 60 gives left -10, so the rect becomes 0..60. It is always centered vertically.
     */
    private void updateThumbRect(float centerX) {
        float left = centerX - thumbWidth / 2;
        float right = centerX + thumbWidth / 2;

        if (left < 0) {
            left = 0;
            right = thumbWidth;
        } else if (right > viewWidth) {
            right = viewWidth;
            left = viewWidth - thumbWidth;
        }

        thumbRect.set(left, (viewHeight - thumbHeight) / 2, right, (viewHeight + thumbHeight) / 2);
    }

    /* 设置当前等级 */
    public boolean setLevel(int level) {
        // Out-of-range levels return false and change nothing; the listener is not called here.
        if (level >= 0 && level < 7) {
            currentLevel = level;
            // Before layout viewWidth is 0, so only the level is stored and onSizeChanged
            // positions the thumb later.
            if (viewWidth > 0) {
                float availableWidth = viewWidth - 2 * horizontalPadding;
                // Six gaps between seven ticks; e.g. width 400 and padding 34 give step 332/6 ≈
                // 55.33, so level 3 puts thumbX at 200.
                float stepWidth = availableWidth / 6;
                thumbX = horizontalPadding + currentLevel * stepWidth;
                updateThumbRect(thumbX);
                invalidate();
            }
            return true;
        }
        return false;
    }

    /* 获取当前等级 */
    public int getCurrentLevel() {
        return currentLevel;
    }
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Draw order matters: track, ticks, then the thumb covers the ticks, then the label sits
        // on the thumb.
        canvas.drawRoundRect(trackRect, cornerRadius, cornerRadius, trackPaint);
        float step = (viewWidth - 2 * horizontalPadding) / 6;
        for (int i = 0; i < 7; i++) {
            float tickPosition = horizontalPadding + i * step;

            canvas.drawLine(tickPosition, getHeight() / 2f - tickLength / 2,
                    tickPosition, getHeight() / 2f + tickLength / 2, linePaint);
        }

        canvas.drawRoundRect(thumbRect, cornerRadius, cornerRadius, thumbPaint);

        String currentText = levelLabels[currentLevel];
        if (!TextUtils.isEmpty(currentText)) {
            // ascent is negative and descent positive, so subtracting their average moves the
            // baseline until the glyphs are centered on the thumb's center line.
            float textY = thumbRect.centerY() - ((textPaint.ascent() + textPaint.descent()) / 2);
            canvas.drawText(currentText, thumbRect.centerX(), textY, textPaint);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
        // The track fills the whole view; the padding affects only tick and thumb positions.
        trackRect.set(0, 0, viewWidth, viewHeight);

        float availableWidth = viewWidth - 2 * horizontalPadding;
        float stepWidth = availableWidth / 6;
        thumbX = horizontalPadding + currentLevel * stepWidth;
        updateThumbRect(thumbX);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                dragging = true;
                // A tap jumps the thumb straight to the touch point, clamped to the outer ticks.
                thumbX = Math.max(event.getX(), horizontalPadding);
                thumbX = Math.min(thumbX, viewWidth - horizontalPadding);
                updateThumbRect(thumbX);
                invalidate();
                return true;

            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    thumbX = Math.max(event.getX(), horizontalPadding);
                    thumbX = Math.min(thumbX, viewWidth - horizontalPadding);
                    updateThumbRect(thumbX);
                    invalidate();
                    return true;
                }
                // A move without a prior down falls through to the default View handling.
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    // 计算最近的点
                    float availableWidth = viewWidth - 2 * horizontalPadding;
                    float stepWidth = availableWidth / 6;
                    float relativePosition = thumbX - horizontalPadding;
                    // Nearest tick by rounding; e.g. step 55.33 and thumbX 120 give 86 / 55.33 ≈
                    // 1.55, which rounds to level 2.
                    int snappedLevel = Math.round(relativePosition / stepWidth);

                    // 确保level在有效范围内
                    snappedLevel = Math.min(Math.max(snappedLevel, 0), 6);
                    currentLevel = snappedLevel;

                    // 计算吸附后的位置
                    float newThumbX = horizontalPadding + (snappedLevel * stepWidth);
                    thumbX = newThumbX;
                    updateThumbRect(thumbX);

                    // 通知监听器
                    if (spacingChangeListener != null) {
                        // Called on every release or cancel after a drag, even when the level is
                        // unchanged.
                        spacingChangeListener.onSpacingChanged(currentLevel);
                    }

                    invalidate();
                    return true;
                }
                break;
        }
        // Events this view does not consume go to the default View handling.
        return super.onTouchEvent(event);
    }

    /* 监听器接口 */
    public interface OnSpacingChangeListener {
        void onSpacingChanged(int level);
    }

    public void setOnSpacingChangeListener(OnSpacingChangeListener listener) {
        this.spacingChangeListener = listener;
    }
}
