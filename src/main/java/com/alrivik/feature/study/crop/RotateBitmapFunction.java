/*
 * Stream mapping step that rotates an incoming bitmap by the stored rotation in degrees, returning
 * the same bitmap object whenever no rotation applies.
 */
package com.alrivik.feature.study.crop;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.alrivik.feature.study.main.camera.BitmapFactoryUtils;

import functions.Function2;

public final class RotateBitmapFunction implements Function2 {
    public final int rotation;
    public final float angle;

    public RotateBitmapFunction(int rotation, float angle) {
        this.rotation = rotation;
        this.angle = angle;
    }

    @Override
    public final Object apply(Object obj) {
        Bitmap bitmap = (Bitmap) obj;
        int rotation = this.rotation;
        if (rotation != 0) {
            float angle = this.angle;
            // only rotate when the crop view itself is not rotated sideways
            if (angle == 0.0F || angle == 180.0F) {
                Matrix matrix = new Matrix();
                matrix.postRotate(rotation);
                // The whole bitmap, from (0,0) at its full width and height, is copied through the
                // rotation matrix with the filter flag off. For example, rotation 90 with angle
                // 180 rotates, while rotation 90 with angle 90 returns the input.
                bitmap = BitmapFactoryUtils.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(),
                        matrix, false);
            }
        }
        return bitmap;
    }
}
