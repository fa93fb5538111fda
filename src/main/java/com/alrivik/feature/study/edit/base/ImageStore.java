/*
 * Adds saving a bitmap to a file (returning its path or null), recycling, and a fetch that reports
 * through the same LoadCallback.
 */
package com.alrivik.feature.study.edit.base;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import preview.ImageSource;

public interface ImageStore extends BitmapCache{

    @Nullable
    String saveToFile(@NonNull ImageSource source, Bitmap bitmap);

    void recycleBitmap(@NonNull ImageSource source, Bitmap bitmap);

    void fetchBitmap(@NonNull ImageSource source, @NonNull BitmapCache.LoadCallback callback);
}
