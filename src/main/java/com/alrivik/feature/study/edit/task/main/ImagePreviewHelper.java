package com.alrivik.feature.study.edit.task.main;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Helpers of the capture preview.
 */
public final class ImagePreviewHelper {
    private ImagePreviewHelper() {
    }

    /** Gives the matrix an image view shows a bitmap with, so the preview can land on it. */
    public interface NaviDataCallback {
        @Nullable
        Matrix computeMatrix(@NonNull ImageView imageView, @NonNull Bitmap bitmap);
    }
}
