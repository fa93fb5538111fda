/*
 * Draws a bitmap onto the view through the matrix from the shared transform, so the image moves
 * and scales with that transform.
 */
package com.alrivik.feature.study.main.translation.outline;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import androidx.annotation.NonNull;

import imagegesture.QcWebServiceLazyImpl;

/**
 * The layer that draws the outlined page image through the shared transform.
 */
public class OutlineBackgroundView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private QcWebServiceLazyImpl transform;
    private Bitmap bitmap;

    public OutlineBackgroundView(@NonNull Context context) {
        super(context);
    }

    public void setTransform(QcWebServiceLazyImpl transform) {
        this.transform = transform;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /** Drops the image drawn. */
    public void clear() {
        // Only the reference is dropped; the view is not invalidated here, so the old image stays
        // until the next redraw.
        bitmap = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Drawing a recycled bitmap throws, so it is skipped, as is a missing image or transform.
        if (bitmap == null || bitmap.isRecycled() || transform == null) {
            return;
        }
        canvas.drawBitmap(bitmap, transform.toMatrix(), paint);
    }
}
