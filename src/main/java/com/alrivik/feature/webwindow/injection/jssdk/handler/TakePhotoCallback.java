/*
 * Turns the pages produced by a photo-taking task into a JS API result. Each page's image is
 * stored in the shared cache and reported with its cache id and path. Without cropping, the result
 * is sent at once. With cropping, the first image goes to the crop window and CropFinishCallback
 * sends the result. The shared finished flag records that an answer was sent, so finish sends a
 * status 0 answer only when none was.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.uc.base.jssdk.JSApiResult;
import com.uc.sdk.ulog.ULog;
import com.alrivik.feature.study.crop.CameraCropController;
import com.alrivik.feature.study.edit.task.main.EditTaskCallback;
import com.alrivik.brivanix.cache.CacheEntry2;
import com.alrivik.brivanix.cache.CacheManager;

import cameraparams.CameraParamKeysHolder;
import message.MessageBus;
import app.notification.PageEventIds;
import app.scan.model.ImageSource;
import app.scan.model.PaperPageNode;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

class TakePhotoCallback implements EditTaskCallback {
    final jsapi.JsApiCallback callback;
    final boolean cropEnabled;
    /**
     * Shared with CropFinishCallback; whichever path sends the final result sets it to true.
     */
    final AtomicBoolean finished;

    TakePhotoCallback(jsapi.JsApiCallback jsApiCallback, AtomicBoolean atomicBoolean, boolean z) {
        this.callback = jsApiCallback;
        this.finished = atomicBoolean;
        this.cropEnabled = z;
    }

    @Override // com.alrivik.feature.study.edit.task.main.EditTaskCallback
    public void onItemsUpdated(List<PaperPageNode> list) {
    }

    @Override // com.alrivik.feature.study.edit.task.main.EditTaskCallback
    public void finish() {
        AtomicBoolean atomicBoolean = this.finished;
        ULog.i("JSTakePhoto", "onWindowExit  " + atomicBoolean.get());
        if (!atomicBoolean.get()) {
            JSONObject jSONObject = new JSONObject();
            jSONObject.put("status", Integer.valueOf(0));
            JSApiResult jSApiResult = new JSApiResult(JSApiResult.JsResultStatus.OK, jSONObject.toJSONString());
            this.callback.sendResult(jSApiResult);
        }
    }

    @Override // com.alrivik.feature.study.edit.task.main.EditTaskCallback
    public void onResultsReady2(List<PaperPageNode> list, String str) {
        JSONObject jSONObject = new JSONObject();
        ULog.i("JSTakePhoto", "onAllPictureFinish  " + (list != null ? list.size() : -1));
        AtomicBoolean atomicBoolean = this.finished;
        jsapi.JsApiCallback jsApiCallback = this.callback;
        // A null or empty list answers status 0 and marks the call finished, so finish stays
        // silent.
        if (list == null || list.isEmpty()) {
            jSONObject.put("status", Integer.valueOf(0));
            jsApiCallback.sendResult(new JSApiResult(JSApiResult.JsResultStatus.OK, jSONObject.toJSONString()));
            atomicBoolean.getAndSet(true);
            return;
        }
        JSONArray jSONArray = new JSONArray();
        ArrayList arrayList = new ArrayList();
        for (PaperPageNode paperPageNode : list) {
            ImageSource imageSource = paperPageNode.getImageSource();
            // Pages without an image source are skipped, so data may hold fewer entries than the
            // list and can even be empty while status is 1.
            if (imageSource != null) {
                CacheEntry2.CacheEntry cacheEntry = new CacheEntry2.CacheEntry(600000L);
                cacheEntry.setData(imageSource.getData());
                cacheEntry.setRotation(paperPageNode.getRotation());
                // The entry is added to the shared cache before its id and path are reported.
                CacheManager.getInstance().getCache().add(cacheEntry);
                arrayList.add(cacheEntry);
                JSONObject jSONObject2 = new JSONObject();
                jSONObject2.put("image_cache_id", cacheEntry.getId());
                jSONObject2.put("path", cacheEntry.getPath());
                jSONArray.add(jSONObject2);
            }
        }
        jSONObject.put("status", Integer.valueOf(1));
        jSONObject.put("data", jSONArray);
        if (!this.cropEnabled) {
            ULog.i("JSTakePhoto", "finish take task ");
            jsApiCallback.sendResult(new JSApiResult(JSApiResult.JsResultStatus.OK, jSONObject.toJSONString()));
            atomicBoolean.getAndSet(true);
            return;
        }
        ULog.i("JSTakePhoto", "do crop start ");
        // With cropping on but no cached image, nothing is sent and the flag stays false, so
        // finish later answers status 0.
        if (!arrayList.isEmpty()) {
            // Only the first page is cropped; its rotation is read after ensureLoaded and passed
            // to the crop window.
            PaperPageNode paperPageNode2 = list.get(0);
            paperPageNode2.ensureLoaded();
            int i = paperPageNode2.getRotation();
            // The result JSON, callback and flag go to CropFinishCallback, which adds crop_data
            // and sends the answer.
            CameraCropController.CameraCropBuilder cropBuilder = CameraCropController.CameraCropBuilder.from((CacheEntry2.CacheEntry) arrayList.get(0)).setResultCallback(new CropFinishCallback(jSONObject, jsApiCallback, atomicBoolean));
            cropBuilder.setEnabled(true).putParam(CameraParamKeysHolder.ROTATION, i);
            ULog.i("JSTakePhoto", "open crop window ");
            // The crop window is opened through the message bus, and this method returns without
            // sending anything.
            MessageBus.getInstance().sendMessage(PageEventIds.SHOW_CROP_WINDOW, 0, 0, cropBuilder);
        }
    }

    @Override // com.alrivik.feature.study.edit.task.main.EditTaskCallback
    public void onItemAdded(PaperPageNode paperPageNode) {
        ULog.i("JSTakePhoto", "onSinglePicture  " + paperPageNode);
    }
}
