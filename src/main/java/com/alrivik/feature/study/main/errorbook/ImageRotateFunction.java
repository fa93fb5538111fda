/*
 * Rotates a Bitmap by a fixed angle inside a Function2 chain by copying it through
 * BitmapFactoryUtils.createBitmap with a rotation matrix. The copy is made only when angle is
 * non-zero and rotation is exactly 0 or 180. For example, angle 90 with rotation 180 rotates the
 * image, while rotation 90 returns the input unchanged.
 */
package com.alrivik.feature.study.main.errorbook;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.alrivik.feature.study.main.camera.BitmapFactoryUtils;

import function.Function2;

public final class ImageRotateFunction implements Function2 {
    public final int angle;

    public final float rotation;

    public ImageRotateFunction(int i, float f) {
        this.angle = i;
        this.rotation = f;
    }

    @Override
    public final Object apply(Object obj) {
        Bitmap bitmap = (Bitmap) obj;
        int i = this.angle;
        if (i != 0 && (this.rotation == 0.0f || this.rotation == 180.0f)) {
            Matrix matrix = new Matrix();
            matrix.postRotate((float) i);
            return BitmapFactoryUtils.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
        }
        return bitmap;
    }
}
