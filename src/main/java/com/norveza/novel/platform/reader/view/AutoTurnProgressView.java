/*
 * Draws a 30-pixel gradient band that moves down the view as an auto-turn progress value grows
 * from 0 to 100. applyGradientColors builds the drawable once from reader colors, onMeasure stores
 * the size, setProgress turns the percentage into a vertical offset, and onDraw paints the band
 * there. applyGradientColors must run before the first draw, since onDraw uses the drawable
 * without a null check.
 */
package com.norveza.novel.platform.reader.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.bravadex.android.readsdk.api.ReaderParams;

/**
 * 自动翻页进度条view
 */
public class AutoTurnProgressView extends View {

    private GradientDrawable progressDrawable;
    private int contentWidth;
    private int contentHeight;
    /**
     * Top edge of the band in pixels, from 0 to contentHeight.
     */
    private int progressOffset = 0;

    public AutoTurnProgressView(Context context) {
        super(context);
    }

    public AutoTurnProgressView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoTurnProgressView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void applyGradientColors(ReaderParams readerParams) {
        if (readerParams == null) {
            return;
        }
        // Built only once, so later calls with other params keep the first colors; BOTTOM_TOP puts
        // the first color at the bottom of the band.
        if (progressDrawable == null) {
            final int[] colors = readerParams.getAutoTurnProgressColors();
            progressDrawable = new GradientDrawable(
                    GradientDrawable.Orientation.BOTTOM_TOP,
                    colors);
            progressDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        }
    }

    /**
     * 设置进度条进度
     *
     * @param progress 进度值，范围 0 ～ 100
     */
    public void setProgress(float progress) {
        // Values are clamped to 0..100 first; e.g. 50 on an 800-pixel-tall view gives offset 400,
        // and 150 is treated as 100.
        if (progress < 0) {
            progress = 0;
        }
        if (progress > 100) {
            progress = 100;
        }
        progressOffset = (int) (progress / 100 * contentHeight);
        // postInvalidate schedules a redraw and may be called off the UI thread.
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The band spans the full width from the offset down 30 pixels, so at 100 it starts at the
        // bottom edge.
        progressDrawable.setBounds(0,progressOffset,contentWidth,progressOffset + 30);
        progressDrawable.draw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Sizes are read straight from the measure specs; before the first measure both are 0, so
        // setProgress then yields offset 0.
        contentWidth = MeasureSpec.getSize(widthMeasureSpec);
        contentHeight = MeasureSpec.getSize(heightMeasureSpec);
    }
}
