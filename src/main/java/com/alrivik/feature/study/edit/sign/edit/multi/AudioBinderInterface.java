package com.alrivik.feature.study.edit.sign.edit.multi;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import androidx.annotation.NonNull;

import java.util.List;

import app.edit.config.SignStroke;

/**
 * Draws sign strokes onto a page canvas. Each stroke's centre and size are fractions of the
 * canvas; its bitmap comes from the callback and is scaled to the stroke's width, keeping its
 * aspect ratio, then scaled and rotated about the stroke's centre.
 */
public class AudioBinderInterface {

    /** Page index passed to the callback when the caller draws without one. */
    private static final int NO_PAGE = -1;
    /** Load intent passed to the callback for a draw. */
    private static final int LOAD_FOR_DRAW = 0;

    private final ReadSettingsCallback bitmapCallback;

    public AudioBinderInterface(@NonNull ReadSettingsCallback bitmapCallback) {
        this.bitmapCallback = bitmapCallback;
    }

    public void drawSigns(@NonNull Canvas canvas, @NonNull List<SignStroke> items) {
        final int width = canvas.getWidth();
        final int height = canvas.getHeight();
        for (SignStroke item : items) {
            Bitmap bitmap = bitmapCallback.getSourceBitmap(item, NO_PAGE, LOAD_FOR_DRAW);
            if (bitmap == null || bitmap.isRecycled() || bitmap.getWidth() <= 0) {
                continue;
            }
            float expectWidth = width * item.getWidth();
            float scale = expectWidth / bitmap.getWidth();
            int saveCount = canvas.save();
            canvas.translate(width * item.getCenterX(), height * item.getCenterY());
            canvas.scale(item.getScale(), item.getScale());
            canvas.scale(scale, scale);
            canvas.rotate(item.getRotation());
            canvas.drawBitmap(bitmap, -(float) bitmap.getWidth() / 2, -(float) bitmap.getHeight() / 2, null);
            canvas.restoreToCount(saveCount);
            bitmapCallback.setSourceBitmap(item, bitmap);
        }
    }

    /**
     * Hands out the bitmap of a stroke and takes it back after it was drawn.
     */
    public interface ReadSettingsCallback {
        Bitmap getSourceBitmap(SignStroke item, int pageIndex, int loadIntent);

        void setSourceBitmap(SignStroke item, Bitmap bitmap);
    }
}
