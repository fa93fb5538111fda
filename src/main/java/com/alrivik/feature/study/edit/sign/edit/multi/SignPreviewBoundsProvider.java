/*
 * Supplies a SignPreviewItemView's measured size, both as a Rect and as the basis for turning a
 * SignStroke into a CropRect.
 */
package com.alrivik.feature.study.edit.sign.edit.multi;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;

import app.edit.config.SignStroke;
import logging.Logger2;
import app.signedit.handlers.CropRect;

public class SignPreviewBoundsProvider implements PreviewHolder {
    private final SignPreviewItemView itemView;

    public SignPreviewBoundsProvider(SignPreviewItemView view) {
        this.itemView = view;
    }

    @Override
    public CropRect buildSignData(SignStroke stroke) {
        View view = itemView;
        // Both measures must be positive, so callers should wait until the view has been measured.
        Logger2.assertTrue(view.getMeasuredWidth() > 0);
        Logger2.assertTrue(view.getMeasuredHeight() > 0);
        return SignStroke.toCropRect(stroke, view.getMeasuredWidth(), view.getMeasuredHeight(), false);
    }

    @Override
    public void getBounds(@NonNull Rect rect) {
        View view = itemView;
        // Bounds start at 0,0 in the view's own coordinates, not at its position in the parent.
        rect.set(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
    }
}
