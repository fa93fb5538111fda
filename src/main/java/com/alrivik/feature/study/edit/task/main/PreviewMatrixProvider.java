/*
 * Supplies the preview helper's matrix callback by handing the image view and bitmap straight to
 * TakePicPreviewView.computeImageMatrix.
 */
package com.alrivik.feature.study.edit.task.main;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.widget.ImageView;

public final class PreviewMatrixProvider implements ImagePreviewHelper.NaviDataCallback {
    @Override
    public final Matrix computeMatrix(ImageView imageView, Bitmap bitmap) {
        return TakePicPreviewView.computeImageMatrix(imageView, bitmap);
    }
}
