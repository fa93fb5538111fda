package com.norveza.platform.widgets;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

/**
 * An ImageWidget that scales its image to cover the whole view and keeps the top edge: the image
 * is centred horizontally, and what does not fit is cut off at the bottom (and equally at both
 * sides). Used for header and card backgrounds whose upper part matters.
 */
public class TopCropImageWidget extends ImageWidget {
    private final Matrix topCropMatrix = new Matrix();

    public TopCropImageWidget(Context context) {
        super(context);
        init();
    }

    public TopCropImageWidget(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TopCropImageWidget(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setScaleType(ScaleType.MATRIX);
    }

    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        boolean changed = super.setFrame(l, t, r, b);
        updateTopCropMatrix();
        return changed;
    }

    @Override
    public void setImageDrawable(@Nullable Drawable drawable) {
        super.setImageDrawable(drawable);
        updateTopCropMatrix();
    }

    private void updateTopCropMatrix() {
        if (getScaleType() != ScaleType.MATRIX) {
            return;
        }
        Drawable drawable = getDrawable();
        int viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        if (drawable == null || viewWidth <= 0 || viewHeight <= 0) {
            return;
        }
        int drawableWidth = drawable.getIntrinsicWidth();
        int drawableHeight = drawable.getIntrinsicHeight();
        if (drawableWidth <= 0 || drawableHeight <= 0) {
            // A drawable without its own size (a colour, a shape) already fills the view.
            topCropMatrix.reset();
        } else {
            float scale = Math.max(viewWidth / (float) drawableWidth, viewHeight / (float) drawableHeight);
            float dx = (viewWidth - drawableWidth * scale) / 2f;
            topCropMatrix.setScale(scale, scale);
            topCropMatrix.postTranslate(Math.round(dx), 0);
        }
        setImageMatrix(topCropMatrix);
    }
}
