/*
 * Applies a pause code from a JSON payload: it pauses messages in MessageRepository with that
 * code. It then rewrites the stored consume description of status "3" messages not held by code 1.
 * Finally it broadcasts the payload, extended with the status code, as
 * "onUpdateDownloadSessionState".
 */
package com.elmeza.group;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.elmeza.group.model.MessageData;

import java.util.ArrayList;
import java.util.List;

import app.message.db.MessageRepository;

public final class PauseUpdateTask implements Runnable {

    public final String payload;

    public final int statusCode; // New status code

    public PauseUpdateTask(String payload, int statusCode) {
        this.payload = payload;
        this.statusCode = statusCode;
    }

    @Override
    public final void run() {
        JSONObject payloadJson = JSON.parseObject(this.payload);
        // A payload without "pause_code" yields 0.
        int intValue = payloadJson.getIntValue("pause_code");
        MessageRepository.pauseMessages(intValue);

        ArrayList statusList = new ArrayList();
        statusList.add(String.valueOf(3));
        List<MessageData> list = MessageRepository.queryMessagesByConsumeStatus(statusList);
        ArrayList changedList = new ArrayList();
        for (MessageData message : (ArrayList<MessageData>) list) {
            JSONObject consumeDesc = JSON.parseObject(message.getConsumeDesc());
            // If the relevant message's pause code is not 1, set it to the pauseCode
            if (consumeDesc.getIntValue("pause_code") != 1) {
                // The edits are made on the very objects returned by the query, so the entries of
                // list carry them too.
                consumeDesc.put("pause_code", intValue);
                message.setConsumeStatus(String.valueOf(3));
                message.setConsumeDesc(consumeDesc.toString());
                changedList.add(message);
            }
        }
        if (changedList.size() > 0) {
            // The whole queried list is written, not only changedList; entries held by code 1 are
            // written back unchanged.
            MessageRepository.updateMessageList(list, true);
        }
        // The original payload fields stay in the event, so {"pause_code":2} with status 5 is sent
        // as {"pause_code":2,"status_code":5}.
        payloadJson.put("status_code", Integer.valueOf(this.statusCode));
        GroupEventDispatcher.EventDispatcherHolder.instance.notifyListeners("onUpdateDownloadSessionState", payloadJson.toJSONString());
    }
}
