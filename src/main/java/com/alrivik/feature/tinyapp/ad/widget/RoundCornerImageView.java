package com.alrivik.feature.tinyapp.ad.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image view whose picture is clipped to a rectangle with rounded corners (corner radii in
 * px, horizontal and vertical); square corners until a radius is set.
 */
public class RoundCornerImageView extends AppCompatImageView {

    private final Path clipPath = new Path();
    private final RectF bounds = new RectF();
    private float radiusX;
    private float radiusY;

    public RoundCornerImageView(@NonNull Context context) {
        super(context);
    }

    public RoundCornerImageView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundCornerImageView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Rounds the corners with the radii rx, ry (px). */
    public void setRadius(int rx, int ry) {
        radiusX = Math.max(0, rx);
        radiusY = Math.max(0, ry);
        invalidate();
    }

    /** Rounds the corners with the same radius both ways (px). */
    public void setRadius(int radius) {
        setRadius(radius, radius);
    }

    public void setCorner(int radius) {
        setRadius(radius, radius);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (radiusX > 0 || radiusY > 0) {
            clipPath.reset();
            bounds.set(0, 0, getWidth(), getHeight());
            clipPath.addRoundRect(bounds, radiusX, radiusY, Path.Direction.CW);
            canvas.save();
            canvas.clipPath(clipPath);
            super.onDraw(canvas);
            canvas.restore();
        } else {
            super.onDraw(canvas);
        }
    }
}
