package com.alrivik.feature.study.edit.sign.edit.multi;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;

import app.edit.config.SignStroke;
import app.signedit.handlers.CropRect;

/**
 * Uses the content area of the item view, inside its padding, as the sign area; valid once the
 * view has been measured.
 */
public class DefaultPreviewHolder implements PreviewHolder {
    @NonNull
    private final SignPreviewItemView itemView;

    public DefaultPreviewHolder(@NonNull SignPreviewItemView view) {
        this.itemView = view;
    }

    @Override
    public CropRect buildSignData(SignStroke stroke) {
        Rect bounds = new Rect();
        getBounds(bounds);
        return SignStroke.toCropRect(stroke, bounds.width(), bounds.height(), false);
    }

    @Override
    public void getBounds(@NonNull Rect rect) {
        View view = itemView;
        rect.set(view.getPaddingLeft(), view.getPaddingTop(),
                view.getMeasuredWidth() - view.getPaddingRight(), view.getMeasuredHeight() - view.getPaddingBottom());
    }
}
