package com.elmeza.group;

import io.flutter.plugin.common.MethodChannel;

import java.util.List;

import app.message.db.MessageRepository;

public final class FetchMessagesTask implements Runnable {
    public final String str;
    public final List message;
    public final MethodChannel.Result result;

    public FetchMessagesTask(String str, List list, MethodChannel.Result result) {
        this.str = str;
        this.message = list;
        this.result = result;
    }

    @Override
    public final void run() {
        // Only starts the query, which runs asynchronously. result is wrapped in PendingState
        // as the query's callback.
        PendingState pendingState = new PendingState(this.result);
        MessageRepository.queryMessageAsync(this.str, this.message, pendingState);
    }
}
