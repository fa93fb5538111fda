/*
 * Pipeline step that rotates a bitmap by the stored rotation. It does so only when rotation is
 * non-zero and angle is exactly 0 or 180; otherwise the input bitmap is returned as is.
 */
package com.alrivik.feature.study.crop;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.alrivik.feature.study.main.camera.BitmapFactoryUtils;

import functional.Function2;

public final class BitmapRotateFunction implements Function2 {
    public final int rotation;
    public final float angle;

    public BitmapRotateFunction(int rotation, float angle) {
        this.rotation = rotation;
        this.angle = angle;
    }

    @Override
    public final Object apply(Object object) {
        Bitmap bitmap = (Bitmap) object;
        int angle = this.rotation;
        if (angle != 0) {
            float degree = this.angle;
            // Example: rotation 90 with angle 0 gives a new bitmap rotated 90 degrees from the
            // whole source area, while rotation 90 with angle 90 leaves the bitmap untouched.
            if (degree == 0.0F || degree == 180.0F) {
                Matrix matrix = new Matrix();
                matrix.postRotate((float) this.rotation);
                bitmap = BitmapFactoryUtils.createTransformedBitmap(bitmap, 0,
                        0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
            }
        }
        return bitmap;
    }
}
