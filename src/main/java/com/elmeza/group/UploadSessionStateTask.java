/*
 * Pauses upload status in the repository for the given state JSON, then broadcasts that JSON with
 * an added status_code as onUpdateUploadSessionState.
 */
package com.elmeza.group;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import app.message.db.MessageRepository;

public final class UploadSessionStateTask implements Runnable {
    public final String json;
    public final int statusCode;

    public UploadSessionStateTask(String json, int statusCode) {
        this.json = json;
        this.statusCode = statusCode;
    }

    @Override
    public final void run() {
        String stateJson = this.json;
        MessageRepository.pauseUploadStatus(stateJson);
        JSONObject jSONObject = JSON.parseObject(stateJson);
        // The repository pause has already run even when the JSON parses to null; only the
        // broadcast is skipped.
        if (jSONObject != null) {
            jSONObject.put("status_code", (Object) Integer.valueOf(this.statusCode));
            GroupEventDispatcher.EventDispatcherHolder.instance.notifyListeners("onUpdateUploadSessionState", jSONObject.toJSONString());
        }
    }
}
