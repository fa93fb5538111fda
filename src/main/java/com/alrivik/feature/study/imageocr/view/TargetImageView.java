package com.alrivik.feature.study.imageocr.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * The image that overlays (such as the topic boxes of the test paper editor) are drawn over. The
 * image is fitted into the view and centred; getImageMatrix maps source image pixels to view
 * pixels, and getSWidth/getSHeight give the source image's size. Overlays added with addOverlay
 * are redrawn whenever that mapping changes.
 */
public class TargetImageView extends ImageView {

    private final List<View> overlays = new ArrayList<>();
    private final Matrix fitMatrix = new Matrix();

    public TargetImageView(Context context) {
        this(context, null);
    }

    public TargetImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
    }

    /** Whether there is an image whose size is known and the view has been laid out. */
    public boolean isReady() {
        return getSWidth() > 0 && getSHeight() > 0 && getWidth() > 0 && getHeight() > 0;
    }

    /** Width of the source image in pixels; 0 without one. */
    public int getSWidth() {
        Drawable drawable = getDrawable();
        return drawable != null ? Math.max(drawable.getIntrinsicWidth(), 0) : 0;
    }

    /** Height of the source image in pixels; 0 without one. */
    public int getSHeight() {
        Drawable drawable = getDrawable();
        return drawable != null ? Math.max(drawable.getIntrinsicHeight(), 0) : 0;
    }

    /** Adds a view drawn over the image; it is invalidated when the image mapping changes. */
    public void addOverlay(View overlay) {
        if (overlay != null && !overlays.contains(overlay)) {
            overlays.add(overlay);
            overlay.invalidate();
        }
    }

    public void removeOverlay(View overlay) {
        overlays.remove(overlay);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        updateFitMatrix();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        updateFitMatrix();
    }

    @Override
    public void setImageMatrix(Matrix matrix) {
        super.setImageMatrix(matrix);
        invalidateOverlays();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateFitMatrix();
    }

    /** Fits the image into the view, keeping its aspect ratio, centred. */
    private void updateFitMatrix() {
        // ImageView's constructor may set a drawable before this class's fields exist.
        if (fitMatrix == null) {
            return;
        }
        int sw = getSWidth();
        int sh = getSHeight();
        int vw = getWidth() - getPaddingLeft() - getPaddingRight();
        int vh = getHeight() - getPaddingTop() - getPaddingBottom();
        fitMatrix.reset();
        if (sw > 0 && sh > 0 && vw > 0 && vh > 0) {
            float scale = Math.min((float) vw / sw, (float) vh / sh);
            float dx = (vw - sw * scale) / 2f;
            float dy = (vh - sh * scale) / 2f;
            fitMatrix.setScale(scale, scale);
            fitMatrix.postTranslate(dx, dy);
        }
        setImageMatrix(fitMatrix);
    }

    private void invalidateOverlays() {
        if (overlays == null) {
            return;
        }
        for (View overlay : overlays) {
            overlay.invalidate();
        }
    }
}
