/*
 * Lets callers show a cropped bitmap at an angle, apply a crop rectangle, or set the source image
 * path.
 */
package com.alrivik.feature.study.crop;

import android.graphics.Bitmap;
import android.graphics.RectF;

public interface CropViewCallback {

    void showCroppedBitmap(Bitmap bitmap, int angle);

    void applyCropRect(RectF cropRect);

    // 设置本地原图片
    void setLocalCropImage(String imagePath);
}
