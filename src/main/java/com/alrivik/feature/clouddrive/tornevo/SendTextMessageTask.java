/*
 * Builds a text message from the current account and the group's conversation, then sends it
 * through MessageSender. SendResultCallback3 receives the result and keeps the source and text so
 * the content can be classified for statistics.
 */
package com.alrivik.feature.clouddrive.tornevo;

import android.webkit.ValueCallback;

import com.elmeza.group.GroupManager;
import com.elmeza.group.model.DeviceInfo;
import com.elmeza.group.model.MessageData;
import com.elmeza.group.model.UserData;
import com.alrivik.feature.account.AccountManager;

import java.util.Collections;
import java.util.UUID;

import account.AccountInfo;
import messageextra.MessageEnvelopeBuilder;
import messaging.MessageSender;

public final class SendTextMessageTask implements Runnable {
    public final String message;
    public final String source;
    public final ValueCallback callback;

    public SendTextMessageTask(String message, String source, ValueCallback valueCallback) {
        this.message = message;
        this.source = source;
        this.callback = valueCallback;
    }

    @Override
    public final void run() {
        AccountInfo accountInfo = AccountManager.getInstance().getAccountInfo();
        // If no current account info exists, the local account info is used instead.
        if (accountInfo == null) {
            accountInfo = AccountManager.getInstance().getLocalAccountInfo();
        }
        // All three identity fields start as "", so a message can still be built with blank sender
        // details when both account lookups return null.
        String userId = "";
        String nickName = userId;
        String avatar = nickName;
        if (accountInfo != null) {
            userId = accountInfo.getUserId();
            nickName = accountInfo.getNickName();
            avatar = accountInfo.getAvatar();
        }
        MessageData messageData = new MessageData();
        // A fresh random UUID serves as the local message id, so two sends of the same text still
        // get different ids.
        messageData.setLocalMsgId(UUID.randomUUID().toString());
        messageData.setConversationId(GroupManager.getInstance().getConversationId());
        messageData.setMessageFrom(userId);
        // The conversation type 3 and message type 0 are stored as decimal strings, like the
        // status code below.
        messageData.setConversationType(String.valueOf(3));
        messageData.setMessageType(String.valueOf(0));
        messageData.setMessage(this.message);
        // The send time is the current epoch time in milliseconds, stored as a decimal string.
        messageData.setSendTime(String.valueOf(System.currentTimeMillis()));
        messageData.setStatusCode(String.valueOf(0));
        UserData userData = new UserData();
        userData.setUserId(userId);
        userData.setNickName(nickName);
        userData.setAvatar(avatar);
        messageData.setSendUser(userData);
        MessageEnvelopeBuilder messageEnvelopeBuilder = new MessageEnvelopeBuilder();
        DeviceInfo deviceInfo = new DeviceInfo();
        // The only device field set is fr, with the value "android".
        deviceInfo.setFr("android");
        messageEnvelopeBuilder.setDeviceInfo(deviceInfo);
        // The extra field holds the built envelope as a JSON string.
        messageData.setExtra(messageEnvelopeBuilder.build().toJSONString());
        // The message is sent as a one-element list, and the callback gets this task's source and
        // text along with the message itself.
        MessageSender.send(Collections.singletonList(messageData), new SendResultCallback3(this.source, this.message, messageData, this.callback), true);
    }
}
