package com.alrivik.feature.study.edit.antitheftwm;

import android.graphics.Bitmap;

import androidx.annotation.Nullable;

/**
 * Answer of the anti-theft watermark window for one image that the window loads itself: the id
 * the image is loaded under, and the image with the chosen watermark drawn on it (null for none).
 */
public interface BitmapCallback extends AntiTheftCallback {

    /** The id that the image is loaded under. */
    long getImageId();

    /** Called on a worker thread; null when no watermark was chosen or it could not be drawn. */
    void onResult(@Nullable Bitmap bitmap);

    @Override
    void onCancel();
}
