/*
 * Runnable that turns the state in a JSON payload into a consume status on the message found by
 * record_id, and stores the raw payload as the consume description. States 3, 2 and -1 load the
 * message and set status 2, 3 or 4; they save it and broadcast onUpdateMessageInfo only if the
 * save succeeds. States 0 and 1 set status 1 directly by record id with no event, and any other
 * state is ignored.
 */
package com.elmeza.group;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.elmeza.group.model.MessageData;

import java.util.Collections;

import app.message.db.MessageRepository;

public final class StateUpdateTask implements Runnable {
    public final String payload;

    public StateUpdateTask(String payload) {
        this.payload = payload;
    }

    @Override
    public final void run() {
        String payload = this.payload;
        JSONObject object = JSON.parseObject(payload);
        String recordId = object.getString("record_id");
        int state = object.getIntValue("state");
        int otherStatus = 3;
        // A missing state reads as 0 through getIntValue, so it takes the direct-update branch.
        if (state == 3) {
            MessageData data = MessageRepository.queryMessageByRecordId(recordId);
            if (data != null) {
                data.setConsumeStatus(String.valueOf(2));
                data.setConsumeDesc(payload);
                if (MessageRepository.updateMessageData(data, true)) {
                    GroupEventDispatcher.EventDispatcherHolder.instance.notifyListeners("onUpdateMessageInfo", messagejson.MessageJsonUtil.toJsonString(Collections.singletonList(data)));
                }
            }
        } else if (state != -1 && state != 2) {
            if (state == 0 || state == 1) {
                MessageRepository.updateMessageConsumeStatusByRecordId(recordId, 1, payload);
            }
        } else {
            MessageData data = MessageRepository.queryMessageByRecordId(recordId);
            if (data != null) {
                // Example: state -1 gives "4", and state 2 falls to otherStatus, giving "3".
                data.setConsumeStatus(String.valueOf(state == -1 ? 4 : otherStatus));
                data.setConsumeDesc(payload);
                if (MessageRepository.updateMessageData(data, true)) {
                    GroupEventDispatcher.EventDispatcherHolder.instance.notifyListeners("onUpdateMessageInfo", messagejson.MessageJsonUtil.toJsonString(Collections.singletonList(data)));
                }
            }
        }
    }
}
