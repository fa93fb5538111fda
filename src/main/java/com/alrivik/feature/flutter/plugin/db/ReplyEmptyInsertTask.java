/*
 * Runnable replying null; handleInsert posts it when the insert message carries no photo rows.
 */
package com.alrivik.feature.flutter.plugin.db;

import io.flutter.plugin.common.BasicMessageChannel;

public final class ReplyEmptyInsertTask implements Runnable {
    public final BasicMessageChannel.Reply reply;

    public ReplyEmptyInsertTask(BasicMessageChannel.Reply reply2) {
        this.reply = reply2;
    }

    @Override
    public void run() {
        this.reply.reply(null);
    }
}
