/*
 * Process listener that answers a JS API call once an image correction chain ends. It builds JSON
 * from the PaperImageInfo it shares with that chain. Only the finished event matters; start,
 * node-finish and node-abort are ignored.
 */
package com.alrivik.brivanix.alinnkit.image;

import androidx.annotation.Nullable;

import com.uc.base.jssdk.JSApiResult;
import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.feature.study.main.testpaper.model.PaperImageInfo;

import org.json.JSONArray;
import org.json.JSONObject;

import logging.Logger2;
import app.result2.ProcessListener;

class CorrectImageCallback implements ProcessListener {
    final PaperImageInfo paperImageInfo;
    final jsapi.JsApiCallback callback;

    CorrectImageCallback(ImageJsApiHandler handler, PaperImageInfo paperImageInfo, jsapi.JsApiCallback callback) {
        this.callback = callback;
        this.paperImageInfo = paperImageInfo;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onProcessFinished(boolean success, @Nullable IProcessNode node) {
        final jsapi.JsApiCallback callback = this.callback;
        final PaperImageInfo paperImageInfo = this.paperImageInfo;
        try {
            JSONObject result = new JSONObject();
            // The data array is added only when a corrected image URL exists. It then holds one
            // object with that URL and its cache id, so a failed run can still report code -1
            // without data.
            if (paperImageInfo.getCorrectImageUrl() != null) {
                JSONArray data = new JSONArray();
                JSONObject item = new JSONObject();
                item.put("correctImgUrl", paperImageInfo.getCorrectImageUrl());
                item.put("correctCacheId", paperImageInfo.getCorrectImageCacheId());
                data.put(item);
                result.put("data", data);
            }
            // Code 0 means the chain succeeded and -1 that it failed; both are sent with status
            // OK.
            result.put("code", success ? 0 : -1);
            result.toString();
            callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, result));
        } catch (Exception e) {
            // Any exception while building the reply is logged and reported as UNKNOWN_ERROR with
            // an empty body, so the caller still gets an answer.
            Logger2.error("", e);
            callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, ""));
        }
    }

    @Override
    public void onNodeFinish(IProcessNode node) {
    }

    @Override
    public void onNodeAbort(@Nullable IProcessNode node) {
    }
}
