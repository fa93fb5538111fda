package com.meltabex.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image view clipped to rounded corners (or a circle), with an optional border drawn along the
 * clipped edge, and optionally a fixed image size.
 */
public class SKRoundCornerImageView extends AppCompatImageView {

    private final Path clipPath = new Path();
    private final RectF rect = new RectF();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float radiusX;
    private float radiusY;
    private boolean circle;
    private boolean borderEnabled;
    private float borderWidth;
    private int imageWidth = -1;
    private int imageHeight = -1;

    public SKRoundCornerImageView(Context context) {
        this(context, null);
    }

    public SKRoundCornerImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SKRoundCornerImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        borderPaint.setStyle(Paint.Style.STROKE);
    }

    /** The corners' radii in pixels. */
    public void setRadius(float radiusX, float radiusY) {
        this.radiusX = radiusX;
        this.radiusY = radiusY;
        invalidate();
    }

    /** Same as {@link #setRadius}. */
    public void setCornerRadius(float radiusX, float radiusY) {
        setRadius(radiusX, radiusY);
    }

    /** Clips to the largest circle in the view instead of rounded corners. */
    public void setCircle(boolean circle) {
        this.circle = circle;
        invalidate();
    }

    public void setBorderEnabled(boolean enabled) {
        this.borderEnabled = enabled;
        invalidate();
    }

    public void setBorderColor(int color) {
        borderPaint.setColor(color);
        invalidate();
    }

    /** The border's width in pixels; setting one turns the border on. */
    public void setBorderWidth(float width) {
        this.borderWidth = width;
        this.borderEnabled = width > 0;
        borderPaint.setStrokeWidth(width);
        invalidate();
    }

    /** Measures the view at this size in pixels, whatever its layout asks. */
    public void setImageSize(int width, int height) {
        this.imageWidth = width;
        this.imageHeight = height;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (imageWidth >= 0 && imageHeight >= 0) {
            setMeasuredDimension(imageWidth, imageHeight);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    private void buildPath(float inset) {
        clipPath.reset();
        rect.set(inset, inset, getWidth() - inset, getHeight() - inset);
        if (circle) {
            float r = Math.min(rect.width(), rect.height()) / 2f;
            clipPath.addCircle(rect.centerX(), rect.centerY(), r, Path.Direction.CW);
        } else {
            clipPath.addRoundRect(rect, radiusX, radiusY, Path.Direction.CW);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!circle && radiusX <= 0 && radiusY <= 0) {
            super.onDraw(canvas);
        } else {
            buildPath(0);
            int save = canvas.save();
            canvas.clipPath(clipPath);
            super.onDraw(canvas);
            canvas.restoreToCount(save);
        }
        if (borderEnabled && borderWidth > 0) {
            buildPath(borderWidth / 2f);
            canvas.drawPath(clipPath, borderPaint);
        }
    }
}
