/*
 * Listens for the outcome of a login started before sending a text message, and holds the message,
 * its source and the callback that reports the result. Every outcome except onStart, onShow,
 * onPause and onResume unregisters the task in TorneVoManager's pending-login slot from
 * PersonalLoginNotifier and clears that slot. On success it signals the message bus and sends the
 * text on a background thread through SendTextMessageTask. On cancel or failure it gives the
 * callback a MessageData built on the device and marked with an error status.
 */
package com.alrivik.feature.clouddrive.tornevo;

import android.webkit.ValueCallback;

import com.alibaba.fastjson.JSONObject;
import com.elmeza.group.model.DeviceInfo;
import com.elmeza.group.model.MessageData;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.thread.ThreadManager;
import com.alrivik.feature.personal.login.PersonalLoginNotifier;
import com.alrivik.feature.personal.login.TaoBaoTinyAppLoginObserver;
import messageextra.MessageEnvelopeBuilder;
import messagebus.MessageBus;

import java.util.UUID;

class MutualLoginObserver implements TaoBaoTinyAppLoginObserver {
    /**
     * Text to send; on cancel or failure it is also copied into the error MessageData.
     */
    final String message;
    /**
     * Gets the error MessageData directly; on success it is passed on to SendTextMessageTask.
     */
    final ValueCallback callback;
    final String source;

    MutualLoginObserver(String message, java.lang.String source, ValueCallback valueCallback) {
        this.message = message;
        this.source = source;
        this.callback = valueCallback;
    }

    @Override
    public void onCancel() {
        PersonalLoginNotifier.unregister(TorneVoManager.getPendingLoginTask());
        // The error record is built on the device: a random local id, the current time as send
        // time, fixed conversation, message and status values, and an extra field holding a
        // serialized envelope whose device info names android.
        MessageData messageData = new MessageData();
        messageData.setLocalMsgId(UUID.randomUUID().toString());
        messageData.setConversationType(String.valueOf(3));
        messageData.setMessageType(String.valueOf(0));
        messageData.setMessage(message);
        messageData.setSendTime(String.valueOf(System.currentTimeMillis()));
        messageData.setStatusCode(String.valueOf(-1));
        MessageEnvelopeBuilder messageEnvelopeBuilder = new MessageEnvelopeBuilder();
        DeviceInfo deviceInfo = new DeviceInfo();
        deviceInfo.setFr("android");
        messageEnvelopeBuilder.setDeviceInfo(deviceInfo);
        messageData.setExtra(messageEnvelopeBuilder.build().toJSONString());
        // statusMsg carries code -2 and error_msg login cancel; this is its only difference from
        // the record built in onFailure.
        JSONObject statusMsg = new JSONObject();
        statusMsg.put("code", -2);
        messageData.setMuteWarning(String.valueOf(-2));
        statusMsg.put("error_msg", "login cancel");
        messageData.setStatusCode(String.valueOf(-1));
        messageData.setStatusMsg(statusMsg.toString());
        // The callback receives the record before the pending-login slot is cleared on the next
        // line.
        callback.onReceiveValue(messageData);
        TorneVoManager.setPendingLoginTask(null);
    }

    public void onStart() {

    }

    @Override
    public void onSuccess(final String filePath, boolean isAgreed) {
        // Signals the message bus and releases the pending login, then queues the actual send on a
        // background thread with the original message, source and callback.
        MessageBus.getInstance().sendMessage(MessageDef.MSG_CONFIRM_GROUP_HOST_SERVICE_INIT);
        PersonalLoginNotifier.unregister(TorneVoManager.getPendingLoginTask());
        TorneVoManager.setPendingLoginTask(null);
        ThreadManager.execute(new SendTextMessageTask(message, source, callback));
    }

    @Override
    public void onShow() {

    }

    public void onClose() {
        PersonalLoginNotifier.unregister(TorneVoManager.getPendingLoginTask());
        TorneVoManager.setPendingLoginTask(null);
    }

    public void onPause() {

    }

    public void onResume() {

    }

    public void onTimeout() {
        PersonalLoginNotifier.unregister(TorneVoManager.getPendingLoginTask());
        TorneVoManager.setPendingLoginTask(null);
    }

    @Override
    public void onFailure(String code) {
        PersonalLoginNotifier.unregister(TorneVoManager.getPendingLoginTask());
        // Builds the same error record as onCancel, except that error_msg reads login failure.
        MessageData messageData = new MessageData();
        messageData.setLocalMsgId(UUID.randomUUID().toString());
        messageData.setConversationType(String.valueOf(3));
        messageData.setMessageType(String.valueOf(0));
        messageData.setMessage(message);
        messageData.setSendTime(String.valueOf(System.currentTimeMillis()));
        messageData.setStatusCode(String.valueOf(-1));
        MessageEnvelopeBuilder messageEnvelopeBuilder = new MessageEnvelopeBuilder();
        DeviceInfo deviceInfo = new DeviceInfo();
        deviceInfo.setFr("android");
        messageEnvelopeBuilder.setDeviceInfo(deviceInfo);
        messageData.setExtra(messageEnvelopeBuilder.build().toJSONString());
        JSONObject statusMsg = new JSONObject();
        statusMsg.put("code", -2);
        messageData.setMuteWarning(String.valueOf(-2));
        statusMsg.put("error_msg", "login failure");
        messageData.setStatusCode(String.valueOf(-1));
        messageData.setStatusMsg(statusMsg.toString());
        callback.onReceiveValue(messageData);
        TorneVoManager.setPendingLoginTask(null);
    }

    public void onInterrupt() {
        PersonalLoginNotifier.unregister(TorneVoManager.getPendingLoginTask());
        TorneVoManager.setPendingLoginTask(null);
    }
}
