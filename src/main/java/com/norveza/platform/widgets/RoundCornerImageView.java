/*
 * Clips the image drawing to a rounded rectangle inside the padding when a positive radius is set.
 * With a radius of 0 or less, it draws as a plain image view.
 */
package com.norveza.platform.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

public class RoundCornerImageView extends AppCompatImageView {
    private int radius;

    private Path clipPath = new Path();
    private RectF bounds = new RectF();

    public RoundCornerImageView(@NonNull Context context) {
        super(context);
    }

    public RoundCornerImageView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundCornerImageView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (radius > 0) {
            clipPath.reset();
            // The clip is rebuilt on each draw from the current size and padding, so size changes
            // need no extra handling.
            bounds.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(),
                    getHeight() - getPaddingBottom());
            clipPath.addRoundRect(bounds, radius, radius, Path.Direction.CW);
            canvas.clipPath(clipPath);
        }

        super.onDraw(canvas);
    }

    public void setRadius(int radius) {
        // Does not invalidate; the new radius appears on the next draw.
        this.radius = radius;
    }
}
