/*
 * Runnable that builds a send-file message from a list of files and hands its file list to
 * MessageSender. The conversation, sender, receiver, single flag, source and caller's callback
 * travel with it to a group send callback that handles the result.
 */
package com.alrivik.feature.clouddrive.tornevo;

import com.elmeza.group.model.SendFileMessageData;

import java.util.List;

import app.clouddrive.message.SendFileMessageBuilder;
import messaging.MessageSender;

public final class SendFileListTask implements Runnable {
    public final List files;
    public final long timestamp;
    public final String conversationId;
    public final String senderId;
    public final String receiverId;
    public final boolean isSingle;
    public final String source;
    public final SendFileHelper.SendFileCallback callback;

    public SendFileListTask(List files, long timestamp, String conversationId, String senderId, String receiverId, boolean isSingle, String source, SendFileHelper.SendFileCallback sendFileCallback) {
        this.files = files;
        this.timestamp = timestamp;
        this.conversationId = conversationId;
        this.senderId = senderId;
        this.receiverId = receiverId;
        this.isSingle = isSingle;
        this.source = source;
        this.callback = sendFileCallback;
    }

    @Override
    public final void run() {
        // The builder reads the raw files list, and the same list is passed again to the result
        // callback below.
        SendFileMessageData buildSendFileMessage = SendFileMessageBuilder.buildSendFileMessage(this.files);
        // The final argument true is passed unchanged to MessageSender.send, and every other field
        // reaches GroupSendCallback in constructor order.
        MessageSender.send(buildSendFileMessage.getFileList(), new GroupSendCallback(this.timestamp, this.conversationId, this.senderId, buildSendFileMessage, this.files, this.receiverId, this.isSingle, this.source, this.callback), true);
    }
}
