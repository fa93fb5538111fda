package com.norveza.platform.widgets.quark.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

/**
 * A zoomable, pannable image view (GIFs animate). Pinch and double tap zoom; click and long
 * click listeners fire on single tap and long press, which the zoom gestures would otherwise
 * swallow. See {@link PhotoViewAttacher} for the scale levels.
 */
public class PhotoView extends SimpleGifImageView {

    private PhotoViewAttacher attacher;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhotoView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        attacher = new PhotoViewAttacher(this);
        super.setScaleType(android.widget.ImageView.ScaleType.MATRIX);
        attacher.update();
    }

    /**
     * How the image is fitted before any zoom. (The package ScaleType is written out in full
     * because inside an ImageView the simple name means ImageView.ScaleType.)
     */
    public void setCustomScaleType(com.norveza.platform.widgets.quark.photoview.ScaleType scaleType) {
        attacher.setScaleType(scaleType);
    }

    public com.norveza.platform.widgets.quark.photoview.ScaleType getCustomScaleType() {
        return attacher.getScaleType();
    }

    /** The current zoom relative to the fitted size. */
    public float getScale() {
        return attacher.getScale();
    }

    public void setScale(float scale, boolean animate) {
        attacher.setScale(scale, animate);
    }

    /** How far a pinch may shrink the image below the minimum before it springs back. */
    public float getSmallScale() {
        return attacher.getSmallScale();
    }

    public void setSmallScale(float smallScale) {
        attacher.setSmallScale(smallScale);
    }

    /** The scale the image springs back to at least. */
    public float getMinimumScale() {
        return attacher.getMinScale();
    }

    /** The double-tap middle scale. */
    public float getMediumScale() {
        return attacher.getMidScale();
    }

    /**
     * Sets the scale levels: pinch lower bound, minimum, double-tap middle, maximum, and pinch
     * upper bound. They must not decrease in that order.
     */
    public void setScaleRange(float small, float min, float mid, float max, float large) {
        attacher.setScaleRange(small, min, mid, max, large);
    }

    public void setDoubleTapZoomable(boolean zoomable) {
        attacher.setDoubleTapZoomable(zoomable);
    }

    public boolean isDoubleTapZoomable() {
        return attacher.isDoubleTapZoomable();
    }

    public void setZoomable(boolean zoomable) {
        attacher.setZoomable(zoomable);
    }

    public boolean isZoomable() {
        return attacher.isZoomable();
    }

    /** Called with each drag step while the image is panned. */
    public void setOnViewDragListener(@Nullable DragListener listener) {
        attacher.setOnDragListener(listener);
    }

    /** Called with each pinch step. */
    public void setOnScaleChangeListener(@Nullable ScaleChangeListener listener) {
        attacher.setOnScaleChangeListener(listener);
    }

    /** Whether a parent pager may take a drag that reaches an image edge (default true). */
    public void setAllowParentInterceptOnEdge(boolean allow) {
        attacher.setAllowParentInterceptOnEdge(allow);
    }

    @Nullable
    public RectF getDisplayRect() {
        return attacher.getDisplayRect();
    }

    @Override
    public Matrix getImageMatrix() {
        return attacher == null ? super.getImageMatrix() : attacher.getImageMatrix();
    }

    @Override
    public void setOnClickListener(@Nullable OnClickListener l) {
        if (attacher == null) {
            super.setOnClickListener(l);
        } else {
            attacher.setOnClickListener(l);
        }
    }

    @Override
    public void setOnLongClickListener(@Nullable OnLongClickListener l) {
        if (attacher == null) {
            super.setOnLongClickListener(l);
        } else {
            attacher.setOnLongClickListener(l);
        }
    }

    @Override
    public void setScaleType(android.widget.ImageView.ScaleType scaleType) {
        // The view always draws through its matrix; the fit is chosen with setCustomScaleType.
        if (attacher == null) {
            super.setScaleType(scaleType);
        }
    }

    @Override
    public void setImageDrawable(@Nullable Drawable drawable) {
        super.setImageDrawable(drawable);
        if (attacher != null) {
            attacher.update();
        }
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        if (attacher != null) {
            attacher.update();
        }
    }

    @Override
    public void setImageURI(@Nullable Uri uri) {
        super.setImageURI(uri);
        if (attacher != null) {
            attacher.update();
        }
    }

    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        boolean changed = super.setFrame(l, t, r, b);
        if (changed && attacher != null) {
            attacher.update();
        }
        return changed;
    }
}
