/*
 * Repository callback used after a message update. When the reported count is positive, it finds
 * each message whose local id is a key of statusByLocalId and sets its status code to "-1" and its
 * status message to that key's JSON. It collects those messages in updatedMessages, broadcasts
 * them as onUpdateMessageInfo and reports each one's send state; a count of zero or less does
 * nothing.
 */
package com.elmeza.group;

import com.alibaba.fastjson.JSONObject;
import com.elmeza.group.model.MessageData;

import java.util.Objects;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.message.db.MessageRepository;

public final class MessageUpdateCallback implements MessageRepository.Callback2 {
    public final AccountLoadCallback sessionStore;
    public final List messages;
    public final Map statusByLocalId;
    public final List updatedMessages;
    public final boolean persistChanges;
    public final long timestamp;

    public MessageUpdateCallback(AccountLoadCallback sessionStore, List messages, Map statusByLocalId, List updatedMessages, boolean persistChanges, long timestamp) {
        this.sessionStore = sessionStore;
        this.messages = messages;
        this.statusByLocalId = statusByLocalId;
        this.updatedMessages = updatedMessages;
        this.persistChanges = persistChanges;
        this.timestamp = timestamp;
    }

    @Override
    public final void onResult(Object value) {
        // value must be a non-null Integer; anything else fails the cast or the unboxing below.
        Integer count = (Integer) value;
        AccountLoadCallback sessionStore = this.sessionStore;
        if (count.intValue() > 0) {
            Iterator iterator = messages.iterator();
            List updated;
            while (true) {
                boolean hasNext = iterator.hasNext();
                updated = this.updatedMessages;
                if (!hasNext) {
                    break;
                }
                MessageData data = (MessageData) iterator.next();
                // Example: messages with local ids a and b, and a map holding only b, so only b is
                // changed and added.
                for (Map.Entry entry : (Set<Map.Entry>) this.statusByLocalId.entrySet()) {
                    if (Objects.equals(data.getLocalMsgId(), entry.getKey())) {
                        data.setStatusCode(String.valueOf(-1));
                        if (entry.getValue() != null) {
                            data.setStatusMsg(((JSONObject) entry.getValue()).toJSONString());
                        }
                        updated.add(data);
                    }
                }
            }
            // updatedMessages is appended to and never cleared here, so anything it held before is
            // also broadcast and reported.
            GroupEventDispatcher.EventDispatcherHolder.instance.notifyListeners("onUpdateMessageInfo", messagejson.MessageJsonUtil.toJsonString(updated));
            for (MessageData data : (List<MessageData>) updated) {
                // Each collected message is reported with false plus this callback's
                // persistChanges and timestamp.
                sessionStore.reportSendState(data, false, persistChanges, timestamp);
            }
            return;
        }
    }
}
