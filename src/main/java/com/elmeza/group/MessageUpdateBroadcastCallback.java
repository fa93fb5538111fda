/*
 * Like MessageListUpdateCallback: a positive row count from the repository triggers an
 * onUpdateMessageInfo broadcast of the held list as serialized by MessageJsonUtil.
 */
package com.elmeza.group;

import java.util.List;

import app.message.db.MessageRepository;

import messagejson.MessageJsonUtil;

public final class MessageUpdateBroadcastCallback implements MessageRepository.Callback2 {
    public final List message;

    public MessageUpdateBroadcastCallback(List list) {
        this.message = list;
    }

    @Override
    public final void onResult(Object obj) {
        if (((Integer) obj).intValue() > 0) {
            GroupEventDispatcher.EventDispatcherHolder.instance.notifyListeners("onUpdateMessageInfo", MessageJsonUtil.toJsonString(this.message));
        }
    }
}
