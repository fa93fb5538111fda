/*
 * Runnable replying null; handleQuery posts it when building the query or scheduling its task
 * throws.
 */
package com.alrivik.feature.flutter.plugin.db;

import io.flutter.plugin.common.BasicMessageChannel;

public final class ReplyQueryErrorTask implements Runnable {
    public final BasicMessageChannel.Reply reply;

    public ReplyQueryErrorTask(BasicMessageChannel.Reply reply2) {
        this.reply = reply2;
    }

    @Override
    public void run() {
        this.reply.reply(null);
    }
}
