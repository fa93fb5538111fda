package com.alrivik.feature.study.edit.crop;

import android.graphics.Bitmap;
import android.webkit.ValueCallback;

import com.alrivik.feature.wama.WamaEngine;

import java.util.HashMap;

/**
 * Runs line detection of the crop line model on the bitmap copy made by
 * CropSnapHelper.detectCropLines. CropDetectCallback hands the lines to the callback and recycles
 * the copy.
 */
final class DetectCropTask implements Runnable {
    private final String imageId;
    private final String editType;
    private final Bitmap bitmap;
    private final ValueCallback<CropPointHolder> callback;

    DetectCropTask(String imageId, String editType, Bitmap bitmap, ValueCallback<CropPointHolder> callback) {
        this.imageId = imageId;
        this.editType = editType;
        this.bitmap = bitmap;
        this.callback = callback;
    }

    @Override
    public void run() {
        HashMap<String, Object> param = new HashMap<>();
        param.put("_task", "detect_line");
        param.put("image_id", imageId);
        param.put("edit_type", editType);
        if (bitmap != null) {
            param.put("input_image", WamaEngine.getInstance().wrapBitmapToMNNCVImage(bitmap));
        }
        WamaEngine.getInstance().runImageAlgo(CropSnapHelper.CROP_LINE_MODULE, param, new CropDetectCallback(callback, bitmap));
    }
}
