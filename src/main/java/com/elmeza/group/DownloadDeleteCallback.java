/*
 * After a repository call finishes, parses the message's consume description as JSON, sets its
 * state to 4 and broadcasts it to event listeners as onUpdateDownloadState.
 */
package com.elmeza.group;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.elmeza.group.model.MessageData;

import app.message.db.MessageRepository;

public final class DownloadDeleteCallback implements MessageRepository.Callback2 {
    public final MessageData message;

    public DownloadDeleteCallback(MessageData messageData) {
        this.message = messageData;
    }

    @Override
    public final void onResult(Object out) {
        JSONObject jSONObject = JSON.parseObject(this.message.getConsumeDesc());
        // For a null description parseObject returns null and no event is sent; the repository
        // result itself is never read.
        if (jSONObject != null) {
            jSONObject.put("state", (Object) 4);
            GroupEventDispatcher.EventDispatcherHolder.instance.notifyListeners("onUpdateDownloadState", jSONObject.toJSONString());
            FlutterLogger.log("onDownloadDelete json: " + jSONObject.toJSONString());
        }
    }
}
