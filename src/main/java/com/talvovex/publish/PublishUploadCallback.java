/*
 * Receives upload results for an AIStudioPublishWindow and turns them into the next publish step
 * or an error. The window maps a response that carries data into a video list, which is then sent
 * for publishing. A missing response or missing data, or any failure, shows the upload error tips
 * and hides the progress dialog. Progress reports do nothing locally.
 */
package com.talvovex.publish;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.ai.oss.AIOssCallbackResponse;

import upload.UploadCallback;

import java.util.List;
import java.util.Map;

import kotlin.collections.CollectionsKt;

public final class PublishUploadCallback implements UploadCallback {
    private static transient ISurgeon $surgeonFlag;
    final AIStudioPublishWindow publishWindow;

    PublishUploadCallback(AIStudioPublishWindow publishWindow) {
        this.publishWindow = publishWindow;
    }

    @Override // upload.UploadCallback
    public void onProgress(String key, int progress) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this, key, progress});
        }
    }

    @Override // upload.UploadCallback
    public void onSuccess(AIOssCallbackResponse response, String key, long firstValue, long secondValue) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            surgeon.surgeon$dispatch("2", new Object[]{this, response, key, firstValue, secondValue});
            return;
        }
        // A null response and a response with null data are treated the same, and both take the
        // error branch.
        AIOssCallbackResponse.AIOssCallbackData data = response != null ? response.data : null;
        AIStudioPublishWindow window = this.publishWindow;
        if (data != null) {
            List videoList = window.videoMaps(response);
            // The first list passed to sendPublish is always empty; only the mapped videos are
            // sent, and the progress dialog is not hidden here.
            window.sendPublish(CollectionsKt.emptyList(), videoList);
        } else {
            window.extractedUploadErrorTips();
            window.hideProgressDialog();
        }
    }

    @Override // upload.UploadCallback
    public void onFailure(String oldOssKey, String newOssKey, String localPath, Map<String, String> paramsMap) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "3")) {
            surgeon.surgeon$dispatch("3", new Object[]{this, oldOssKey, newOssKey, localPath, paramsMap});
            return;
        }
        // The keys, local path and parameter map are not used; every failure gets the same error
        // handling.
        AIStudioPublishWindow window = this.publishWindow;
        window.extractedUploadErrorTips();
        window.hideProgressDialog();
    }
}
