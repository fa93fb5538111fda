/*
 * Resumes paused records that were not paused with code 1, then broadcasts the session state. It
 * reads every message whose consume status is "3" and checks the "pause_code" in each consume
 * description. The matching record ids are resumed in one call, and "onUpdateDownloadSessionState"
 * is sent with the given status code.
 */
package com.elmeza.group;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.elmeza.group.model.MessageData;

import java.util.ArrayList;
import java.util.List;

import app.message.db.MessageRepository;

public final class PauseRecordTask implements Runnable {

    public final int statusCode; // New status code

    public PauseRecordTask(int statusCode) {
        this.statusCode = statusCode;
    }

    @Override
    public final void run() {
        ArrayList statusList = new ArrayList();
        statusList.add(String.valueOf(3));
        List<MessageData> list = MessageRepository.queryMessagesByConsumeStatus(statusList);
        ArrayList recordIds = new ArrayList();
        for (MessageData message : (ArrayList<MessageData>) list) {
            JSONObject consumeDesc = JSON.parseObject(message.getConsumeDesc());
            // Collect records whose pause code is not 1
            if (consumeDesc.getIntValue("pause_code") != 1) {
                // getIntValue gives 0 for a missing key, so a description without "pause_code"
                // counts as resumable; code 2 resumes, code 1 stays paused.
                recordIds.add(message.getRecordId());
            }
        }
        // The repository is skipped when nothing qualifies, but the event is still sent.
        if (recordIds.size() > 0) {
            MessageRepository.resumeMessagesByRecordIds(recordIds);
        }
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("status_code", Integer.valueOf(this.statusCode));
        GroupEventDispatcher.EventDispatcherHolder.instance.notifyListeners("onUpdateDownloadSessionState", jsonObject.toJSONString());
    }
}
