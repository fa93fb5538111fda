package com.alrivik.feature.study.edit.sign.edit.multi;

import android.graphics.Rect;

import androidx.annotation.NonNull;

import app.edit.config.SignStroke;
import app.signedit.handlers.CropRect;

/**
 * Maps the signs of a page preview between the stroke data and the preview's area.
 */
public interface PreviewHolder {
    /** Where {@code stroke} lies in the preview. */
    CropRect buildSignData(SignStroke stroke);

    /** The preview's area, in its own pixels. */
    void getBounds(@NonNull Rect rect);
}
