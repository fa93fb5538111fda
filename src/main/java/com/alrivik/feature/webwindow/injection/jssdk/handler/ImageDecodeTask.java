/*
 * Decodes an image whose path comes in a fastjson response, then hands the bitmap, or null, to the
 * owning FlutterImageBridge.ImageRequest. It does this through the static notifyResult, together
 * with the BitmapCache load callback. A bitmap is produced only when the response is a JSONObject
 * whose "code" is 0 and whose "data" object has an "imagePath" that exists on disk; any other
 * shape reports null.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import android.graphics.Bitmap;

import com.alibaba.fastjson.JSONObject;
import com.alrivik.feature.study.edit.base.BitmapCache;

import logging.Logger2;
import app.files.FileUtils2;
import webcache.BitmapCompressor;

public final class ImageDecodeTask implements Runnable {
    public final FlutterImageBridge.ImageRequest.ResultHandler result;
    public final Object data;
    public final BitmapCache.LoadCallback listener;
    public final boolean useDelay;

    public ImageDecodeTask(FlutterImageBridge.ImageRequest.ResultHandler resultHandler, Object obj, BitmapCache.LoadCallback loadCallback, boolean useDelay) {
        this.result = resultHandler;
        this.data = obj;
        this.listener = loadCallback;
        this.useDelay = useDelay;
    }

    @Override
    public final void run() {
        FlutterImageBridge.ImageRequest.ResultHandler resultHandler = this.result;
        // Data that is not a fastjson JSONObject, including null, is treated the same as a failed
        // response.
        JSONObject jSONObject = this.data instanceof JSONObject ? (JSONObject) this.data : null;
        BitmapCache.LoadCallback loadCallback = this.listener;
        FlutterImageBridge.ImageRequest request = resultHandler.this$0;
        if (jSONObject == null) {
            FlutterImageBridge.ImageRequest.notifyResult(request, loadCallback, null);
            return;
        }
        // getIntValue yields 0 for a missing code, so a response without a code passes this check
        // as long as its data object is present.
        int intValue = jSONObject.getIntValue("code");
        JSONObject jSONObject2 = jSONObject.getJSONObject("data");
        if (jSONObject2 == null || intValue != 0) {
            FlutterImageBridge.ImageRequest.notifyResult(request, loadCallback, null);
            return;
        }
        String string = jSONObject2.getString("imagePath");
        Bitmap bitmap = null;
        if (FileUtils2.isPathExists(string)) {
            long delay = 0;
            // With useDelay set, the decoder receives 1500 as its delay argument; otherwise it
            // receives 0.
            if (this.useDelay) {
                delay = 1500;
            }
            try {
                bitmap = BitmapCompressor.decode(string, delay, true, null, null);
            } catch (Exception e) {
                Logger2.logException("", e);
            }
        }
        FlutterImageBridge.ImageRequest.notifyResult(request, loadCallback, bitmap);
    }
}
