/*
 * Resumes upload status in the repository, then broadcasts onUpdateUploadSessionState with a
 * payload holding only status_code, e.g. {"status_code":0} for statusCode 0.
 */
package com.elmeza.group;

import com.alibaba.fastjson.JSONObject;

import app.message.db.MessageRepository;

public final class UploadStatusTask implements Runnable {
    public final int statusCode;

    public UploadStatusTask(int statusCode) {
        this.statusCode = statusCode;
    }

    @Override
    public final void run() {
        MessageRepository.resumeUploadStatus();
        JSONObject jSONObject = new JSONObject();
        jSONObject.put("status_code", (Object) Integer.valueOf(this.statusCode));
        GroupEventDispatcher.EventDispatcherHolder.instance.notifyListeners("onUpdateUploadSessionState", jSONObject.toJSONString());
    }
}
