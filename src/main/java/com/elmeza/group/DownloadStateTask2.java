/*
 * Background step that marks all downloads resumed in MessageRepository and only then broadcasts
 * "onUpdateDownloadSessionState". The JSON body holds just the given status code, for example
 * {"status_code":2}.
 */
package com.elmeza.group;

import com.alibaba.fastjson.JSONObject;

import app.message.db.MessageRepository;

public final class DownloadStateTask2 implements Runnable {

    public final int statusCode;

    public DownloadStateTask2(int statusCode) {
        this.statusCode = statusCode;
    }

    @Override
    public final void run() {
        MessageRepository.resumeAllDownloadStatus();
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("status_code", Integer.valueOf(this.statusCode));
        GroupEventDispatcher.EventDispatcherHolder.instance.notifyListeners("onUpdateDownloadSessionState", jsonObject.toJSONString());
    }
}
