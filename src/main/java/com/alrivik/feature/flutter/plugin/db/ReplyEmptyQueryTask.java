/*
 * Runnable replying null; handleQuery posts it when both the projection and selection-argument
 * lists are empty.
 */
package com.alrivik.feature.flutter.plugin.db;

import io.flutter.plugin.common.BasicMessageChannel;

public final class ReplyEmptyQueryTask implements Runnable {
    public final BasicMessageChannel.Reply reply;

    public ReplyEmptyQueryTask(BasicMessageChannel.Reply reply2) {
        this.reply = reply2;
    }

    @Override
    public void run() {
        this.reply.reply(null);
    }
}
