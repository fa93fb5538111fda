/*
 * Clips the drawn picture to a grid of rounded cells, rows by columns, separated by gaps, so one
 * image looks like several tiles. The clip path is rebuilt on every draw from the current size,
 * grid, gap and radius; each setter clamps its value and invalidates.
 */
package com.talvovex.base;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image view whose picture shows only through a grid of rows x columns rounded cells, split by
 * gaps of {@link #setGap} pixels: one picture looks like a grid of separate images (the loading
 * background behind a card's image slots).
 */
public class GridClipImageview extends AppCompatImageView {

    private final Path clipPath = new Path();
    private final RectF cellRect = new RectF();
    private int rows = 1;
    private int columns = 1;
    private int gap;
    private int radius;

    public GridClipImageview(@NonNull Context context) {
        this(context, null);
    }

    public GridClipImageview(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.CENTER_CROP);
    }

    public void setGridSize(int rows, int columns) {
        this.rows = Math.max(1, rows);
        this.columns = Math.max(1, columns);
        invalidate();
    }

    public void setGap(int gap) {
        this.gap = Math.max(0, gap);
        invalidate();
    }

    public void setRadius(int radius) {
        this.radius = Math.max(0, radius);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        // With no size yet, the picture is drawn unclipped.
        if (width <= 0 || height <= 0) {
            super.onDraw(canvas);
            return;
        }
        // Gaps are taken out before the width is split. With width 310, gap 10 and 3 columns each
        // cell is (310 - 20) / 3 = 96.67, starting at 0, 106.67 and 213.33, so the last one ends
        // exactly at 310.
        float cellWidth = (width - gap * (columns - 1)) / (float) columns;
        float cellHeight = (height - gap * (rows - 1)) / (float) rows;
        // The path is reused between draws, so it is cleared first.
        clipPath.reset();
        for (int row = 0; row < rows; row++) {
            for (int column = 0; column < columns; column++) {
                float left = column * (cellWidth + gap);
                float top = row * (cellHeight + gap);
                cellRect.set(left, top, left + cellWidth, top + cellHeight);
                clipPath.addRoundRect(cellRect, radius, radius, Path.Direction.CW);
            }
        }
        int save = canvas.save();
        // The clip covers only the image drawn by super.onDraw; View.draw paints the background
        // before onDraw, so a view background stays unclipped.
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
