/*
 * Process listener that answers the wipe-write JS API call when the chain ends. It reports the
 * destination image URL and cache id read from the shared PaperImageInfo. Start, node-finish and
 * node-abort events are ignored.
 */
package com.alrivik.brivanix.alinnkit.image;

import androidx.annotation.Nullable;

import com.uc.base.jssdk.JSApiResult;
import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.feature.study.main.testpaper.model.PaperImageInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.result2.ProcessListener;

class WipeWriteCallback implements ProcessListener {
    final PaperImageInfo paperImageInfo;
    final jsapi.JsApiCallback callback;
    final WipeWriteJsApi jsApi;

    WipeWriteCallback(WipeWriteJsApi wipeWriteJsApi, PaperImageInfo paperImageInfo, jsapi.JsApiCallback callback) {
        this.callback = callback;
        this.jsApi = wipeWriteJsApi;
        this.paperImageInfo = paperImageInfo;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onProcessFinished(boolean success, @Nullable IProcessNode node) {
        PaperImageInfo paperImageInfo = this.paperImageInfo;
        JSONObject result = new JSONObject();
        try {
            // Unlike the correction reply, data is always added with one item. A null URL or cache
            // id is simply left out, because JSONObject.put with a null value removes the key.
            JSONArray data = new JSONArray();
            JSONObject item = new JSONObject();
            item.put("image_url", paperImageInfo.getDstImageUrl());
            item.put("dst_cache_id", paperImageInfo.getDstImageCacheId());
            data.put(item);
            result.put("data", data);
            // Code 0 means the chain succeeded and -1 that it failed; the status is OK either way.
            result.put("code", success ? 0 : -1);
        } catch (JSONException ignored) {
        }
        result.toString();
        // A JSON error while building is swallowed, and the reply still goes out with status OK,
        // possibly without code or data.
        this.callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, result));
    }

    @Override
    public void onNodeFinish(IProcessNode node) {
    }

    @Override
    public void onNodeAbort(@Nullable IProcessNode node) {
    }
}
