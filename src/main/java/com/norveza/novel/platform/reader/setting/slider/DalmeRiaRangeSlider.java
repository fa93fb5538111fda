/*
 * Draws a horizontal slider with one draggable thumb that snaps to one of nine evenly spaced ticks
 * and remembers the chosen tick as leftIndex. onSizeChanged builds the thumb and track from the
 * view size, so drawing and touch handling depend on it having run first. While the finger is
 * down, touch events move the thumb and the track end together. On release, the track turns the x
 * position into the nearest tick, both objects move there, and the index is stored.
 * setThumbIndices sets the tick from code and rebuilds the thumb at that position.
 */
package com.norveza.novel.platform.reader.setting.slider;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.norveza.platform.framework.util.DensityUtils;

public class DalmeRiaRangeSlider extends View {

    private RangeSliderThumb thumb;
    private RangeSliderTrack track;

    private boolean firstTouch = true;

    /**
     * This width is used only when the parent places no limit on the width (UNSPECIFIED mode).
     */
    private int defaultWidth = 500;
    /**
     * This must stay equal to the nine ticks the track hard-codes, or the positions computed here
     * and the indices computed there disagree.
     */
    private int tickCount = 9;
    private int leftIndex = 0;

    public DalmeRiaRangeSlider(Context context) {
        super(context);
    }

    public DalmeRiaRangeSlider(Context context, AttributeSet paramAttributeSet) {
        super(context, paramAttributeSet);
    }

    public DalmeRiaRangeSlider(Context context, AttributeSet paramAttributeSet, int defStyle) {
        super(context, paramAttributeSet, defStyle);
    }

    /**
     * The bar spans the view width minus an 11dp margin on each side, so the thumb centre never
     * reaches the view edges.
     */
    private float getBarLength() {
        return getWidth() - (getMarginLeft() * 2);
    }

    private float getMarginLeft() {
        return DensityUtils.dp(11f);
    }

    private float getYPos() {
        return getHeight() / 2.0f;
    }

    public int getLeftIndex() {
        return leftIndex;
    }

    @Override protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        track.applyColors(getContext());
        track.drawTrack(canvas);
        thumb.applyColors(getContext());
        thumb.drawThumb(canvas);
    }

    @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int viewWidth = defaultWidth;
        int viewHeight = DensityUtils.dp(30f);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        // AT_MOST and EXACTLY both take the offered width, so the bar fills whatever the parent
        // gives; the height is always 30dp.
        if (widthMode == MeasureSpec.AT_MOST || widthMode == MeasureSpec.EXACTLY) {
            viewWidth = widthSize;
        }
        setMeasuredDimension(viewWidth, viewHeight);
    }

    @Override protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        Context ctx = getContext();
        float y = getYPos();
        // The thumb and track are rebuilt on every size change because their row and bar length
        // are fixed when they are constructed.
        thumb = new RangeSliderThumb(ctx, y);
        thumb.applyColors(getContext());
        float marginLeft = getMarginLeft();
        float barLength = w - 2 * marginLeft;
        track = new RangeSliderTrack(ctx, marginLeft, y, barLength);
        track.applyColors(getContext());
        // Places the thumb at the stored tick; for example, margin 30 and width 350 give barLength
        // 290, and index 4 of 9 lands at 30 + 4/8 * 290 = 175.
        float initialThumbsPos = marginLeft + (leftIndex / (tickCount - 1.0f)) * barLength;
        thumb.setPositionX(initialThumbsPos);
        track.setPositionX(initialThumbsPos);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean res = false;
        // A disabled slider consumes nothing, so the event can pass to its parents.
        if (!isEnabled()) {
            res = false;
        } else {
            int actionId = event.getAction();
            switch (actionId) {
                case MotionEvent.ACTION_DOWN: {
                    float x = event.getX();
                    float y = event.getY();
                    if (!thumb.isPressed()) {
                        RangeSliderThumb currentThumb = thumb;
                        if (firstTouch) firstTouch = false;
                        currentThumb.press();
                        // A press outside the bar still marks the thumb pressed, so a later move
                        // into the bar drags it. Nothing is invalidated here, so the jump appears
                        // on the next redraw.
                        if (x >= track.getLeftX() && x <= track.getRightX()) {
                            track.setPositionX(x);
                            currentThumb.setPositionX(x);
                        }
                    }
                    res = true;
                    break;
                }
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL: {
                    float x = event.getX();
                    float y = event.getY();
                    if (thumb.isPressed()) {
                        RangeSliderThumb currentThumb = thumb;
                        // Snapping rounds the position to the nearest tick, and the index is then
                        // read back from the snapped position.
                        float changedPositionX = track.snapToThumb(currentThumb);
                        currentThumb.setPositionX(changedPositionX);
                        track.setPositionX(changedPositionX);
                        currentThumb.release();
                        invalidate();

                        int left = track.getDotIndex(this.thumb);
                        if (left != leftIndex) {
                            leftIndex = left;
                        }
                    }
                    res = true;
                    break;
                }
                case MotionEvent.ACTION_MOVE: {
                    float x = event.getX();
                    if (thumb.isPressed()) {
                        RangeSliderThumb currentThumb = thumb;
                        // Moves outside the bar are dropped rather than clamped, so the thumb
                        // stays at its last in-bar position.
                        if (x >= track.getLeftX() && x <= track.getRightX()) {
                            track.setPositionX(x);
                            currentThumb.setPositionX(x);
                            invalidate();
                        }
                    }
                    res = true;
                    break;
                }
                default:
                    res = false;
                    break;
            }
        }
        return res;
    }

    public void setOnRangeBarChangeListener(OnRangeBarChangeListener paramOnRangeBarChangeListener) {
    }


    public void setThumbIndices(int thumbIndex) {
        // Only 0 to tickCount - 1 is accepted; any other value just logs and keeps the current
        // state.
        if (thumbIndex >= 0 && thumbIndex < tickCount) {

            if (firstTouch) firstTouch = false;
            leftIndex = thumbIndex;

            Context ctx = getContext();
            float y = getYPos();
            // A fresh thumb also clears any pressed state left by an unfinished drag.
            thumb = new RangeSliderThumb(ctx, y);

            float marginLeft = getMarginLeft();
            // Before the first layout the width is zero; onSizeChanged later recomputes the
            // position from leftIndex.
            float barLength = getBarLength();

            float initialThumbsPos = marginLeft + (leftIndex / (tickCount - 1.0f)) * barLength;
            thumb.setPositionX(initialThumbsPos);
            thumb.applyColors(getContext());
            // The track may not exist before the first size change; when it is built, it takes its
            // position from leftIndex.
            if (track != null) {
                track.setPositionX(initialThumbsPos);
            }

            invalidate();

            invalidate();
            // requestLayout lets the parent measure again; positions are recomputed in
            // onSizeChanged only if the size actually changes.
            requestLayout();
        } else {
            Log.e("NovelRangeBar", "A thumb index is out of bounds. Check that it is between 0 and mTickCount - 1");
        }
    }

    public interface OnRangeBarChangeListener {

    }
}
