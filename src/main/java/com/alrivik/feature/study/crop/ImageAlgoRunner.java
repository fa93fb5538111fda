/*
 * Sends one bitmap to the image detection engine when the environment single delivers its value.
 * It builds the input map, normalizes the rotation, and passes a DetectCallback that shares a
 * freshly generated task id, so the recorded result matches this run.
 */
package com.alrivik.feature.study.crop;

import android.graphics.Bitmap;
import android.webkit.ValueCallback;

import com.alrivik.feature.wama.WamaEngine;
import com.alrivik.feature.wama.WamaTaskRecordHelper;

import java.util.HashMap;

import environment.AppEnvironment;
import functional.Consumer2;

public final class ImageAlgoRunner implements Consumer2 {
    public final DetectTask detectTask;
    public final Bitmap bitmap;
    public final int rotation;
    public final ValueCallback callback;

    public ImageAlgoRunner(DetectTask detectTask, Bitmap bitmap, int rotation, ValueCallback callback) {
        this.detectTask = detectTask;
        this.bitmap = bitmap;
        this.rotation = rotation;
        this.callback = callback;
    }

    @Override
    public final void accept(Object object) {
        Boolean result = (Boolean) object;
        // A new id for each run; DetectCallback records the result under this id.
        String uuid = WamaTaskRecordHelper.generateTaskId("quark_paiti", "paiti");
        HashMap<String, Object> inputMap = new HashMap<String, Object>();
        // The encoded bitmap goes under the "input_video" key, and AppEnvironment.attachBitmapInfo
        // adds bitmap details to the same map.
        inputMap.put("input_video", WamaEngine.getInstance().encodeBitmap(this.bitmap, "quark_paiti"));
        AppEnvironment.attachBitmapInfo(this.bitmap, inputMap);
        // Maps rotation into 0..359 for inputs from -360 upward: -90 gives 270, 90 stays 90, and
        // 450 gives 90.
        inputMap.put("input_rotate", (360 + this.rotation) % 360);
        WamaEngine.getInstance().runImageAlgo("quark_paiti", inputMap, new DetectCallback(this.detectTask, uuid, this.callback));
    }
}
