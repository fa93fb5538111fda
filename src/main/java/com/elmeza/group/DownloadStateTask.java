/*
 * Runnable that acts on a JSON payload: when pause_code is 1 and MessageRepository.pauseMessages
 * accepts it, it adds this task's statusCode as status_code and broadcasts the JSON as
 * onUpdateDownloadSessionState.
 */
package com.elmeza.group;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import app.message.db.MessageRepository;

public final class DownloadStateTask implements Runnable {
    public final String payload;
    public final int statusCode;

    public DownloadStateTask(String payload, int statusCode) {
        this.payload = payload;
        this.statusCode = statusCode;
    }

    @Override
    public final void run() {
        JSONObject object = JSON.parseObject(payload);
        int pauseCode = object.getIntValue("pause_code");
        // The && short-circuits, so pauseMessages runs only for code 1; a missing pause_code reads
        // as 0 through getIntValue and nothing happens.
        if (pauseCode == 1 && MessageRepository.pauseMessages(pauseCode)) {
            object.put("status_code", Integer.valueOf(statusCode));
            GroupEventDispatcher.EventDispatcherHolder.instance.notifyListeners("onUpdateDownloadSessionState", object.toJSONString());
        }
    }
}
