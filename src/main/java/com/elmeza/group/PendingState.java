/*
 * Repository callback that answers a channel call with one message as a JSON string, or an empty
 * string when no message was found. It replies directly rather than posting through
 * GroupThreadPoolManager2.
 */
package com.elmeza.group;

import com.elmeza.group.model.MessageData;

import io.flutter.plugin.common.MethodChannel;

import app.message.db.MessageRepository;

public final class PendingState implements MessageRepository.Callback2 {

    public final MethodChannel.Result result;

    public PendingState(MethodChannel.Result result) {
        this.result = result;
    }

    @Override
    public final void onResult(Object obj) {
        MessageData message = (MessageData) obj;
        MethodChannel.Result result = this.result;
        if (message != null) {
            result.success(message.toJson().toString());
        } else {
            result.success("");
        }
    }
}
