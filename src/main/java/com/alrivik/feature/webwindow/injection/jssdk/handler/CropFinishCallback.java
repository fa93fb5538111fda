/*
 * Receives the result of the crop screen that TakePhotoCallback opens. It adds the cropped image's
 * cache id and path to the result JSON that TakePhotoCallback already filled, then sends that JSON
 * to the page. The shared AtomicBoolean is set once the result is sent, and
 * TakePhotoCallback.finish reads it so that it does not send a second, empty answer.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.uc.base.jssdk.JSApiResult;
import com.uc.sdk.ulog.ULog;
import com.alrivik.feature.study.crop.CommonCropPresenter;
import com.alrivik.feature.study.result.CameraResultState;
import com.alrivik.brivanix.cache.CacheEntry2;

import java.util.concurrent.atomic.AtomicBoolean;

import logging.Logger2;

public final class CropFinishCallback implements CommonCropPresenter.ResultCallback {
    public final jsapi.JsApiCallback callback;
    /**
     * Shared with TakePhotoCallback; true means the page already has its answer.
     */
    public final AtomicBoolean finished;
    /**
     * Already holds status 1 and the uncropped data array; crop_data is added beside them.
     */
    public final JSONObject resultJson;

    public CropFinishCallback(JSONObject resultJson, jsapi.JsApiCallback callback, AtomicBoolean atomicBoolean) {
        this.resultJson = resultJson;
        this.callback = callback;
        this.finished = atomicBoolean;
    }

    @Override // com.alrivik.feature.study.crop.CommonCropPresenter.ResultCallback
    public final void onResult(CameraResultState.CropResult cropResult) {
        JSONObject jSONObject = this.resultJson;
        ULog.i("JSTakePhoto", "do crop finish ");
        CacheEntry2.ImageCacheEntry imageCacheEntry = CacheEntry2.ImageCacheEntry.create((CacheEntry2.BitmapCacheItem) cropResult.getCacheItem(), 1.0F);
        // On a null entry nothing is sent and the flag stays false, so the later finish call
        // answers with status 0 instead.
        if (imageCacheEntry == null) {
            ULog.e("JSTakePhoto", "crop error invalid cache ");
        } else {
            try {
                JSONObject jSONObject2 = new JSONObject();
                jSONObject2.put("image_cache_id", imageCacheEntry.getId());
                jSONObject2.put("path", imageCacheEntry.getPath());
                JSONArray jSONArray = new JSONArray();
                jSONArray.add(jSONObject2);
                jSONObject.put("crop_data", jSONArray);
            } catch (Exception e) {
                Logger2.logError(e.getMessage());
            }
            JSApiResult jSApiResult = new JSApiResult(JSApiResult.JsResultStatus.OK, jSONObject.toJSONString());
            this.callback.sendResult(jSApiResult);
            ULog.i("JSTakePhoto", "crop finish ");
            this.finished.getAndSet(true);
        }
    }
}
