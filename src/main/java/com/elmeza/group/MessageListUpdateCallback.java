/*
 * When the repository reports at least one changed row, broadcasts the stored message list as JSON
 * under onUpdateMessageInfo; zero rows send nothing.
 */
package com.elmeza.group;

import java.util.List;

import app.message.db.MessageRepository;

import messagejson.MessageJsonUtil;

public final class MessageListUpdateCallback implements MessageRepository.Callback2 {
    public final List message;

    public MessageListUpdateCallback(List list) {
        this.message = list;
    }

    @Override
    public final void onResult(Object out) {
        // The result must be a non-null Integer.
        if (((Integer) out).intValue() > 0) {
            GroupEventDispatcher.EventDispatcherHolder.instance.notifyListeners("onUpdateMessageInfo", MessageJsonUtil.toJsonString(this.message));
        }
    }
}
