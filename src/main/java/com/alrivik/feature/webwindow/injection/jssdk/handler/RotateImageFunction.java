/*
 * Step in an async chain that passes on a download result, rotating the downloaded image file in
 * place first when the rotation is non-zero. A failed download or an image that can't be decoded
 * throws. A file missing after the save returns a failure result instead of the input.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import com.alrivik.brivanix.utils.ImageFileUtils;

import async.AsyncResult;
import fileutil.FileSizeFormatter;
import function.ThrowingFunction;

import java.io.File;

public final class RotateImageFunction implements ThrowingFunction {
    public final int rotation;

    public RotateImageFunction(int rotation) {
        this.rotation = rotation;
    }

    @Override
    public final Object apply(Object obj) throws Exception {
        AsyncResult asyncResult = (AsyncResult) obj;
        if (!asyncResult.isSuccess()) {
            throw new Exception("download error");
        }
        int degrees = this.rotation;
        // A rotation of 0 skips decoding entirely and returns the input untouched.
        if (degrees != 0) {
            Bitmap bitmap = BitmapFactory.decodeFile(((File) asyncResult.getData()).getAbsolutePath());
            if (bitmap == null) {
                throw new Exception("bitmap decode error");
            }
            Matrix matrix = new Matrix();
            // The angle is negated, and Android treats positive postRotate angles as clockwise, so
            // a rotation of 90 turns the image 90 degrees counter-clockwise.
            matrix.postRotate(-degrees);
            Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
            // The old file is deleted before the rotated bitmap is saved to the same path, so the
            // exists check afterwards is the only sign that the save worked.
            FileSizeFormatter.deleteFile((File) asyncResult.getData());
            ImageFileUtils.saveBitmap(rotatedBitmap, ((File) asyncResult.getData()).getAbsolutePath(), 1.0f);
            if (!((File) asyncResult.getData()).exists()) {
                return AsyncResult.failure();
            }
        }
        return asyncResult;
    }
}
