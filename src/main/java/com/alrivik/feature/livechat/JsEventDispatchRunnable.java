/*
 * Carries one event for the JS bridge and, when run, logs it and posts it. A non-zero callbackId
 * posts it as a reply to that callback; otherwise it goes out through postEvent.
 */
package com.alrivik.feature.livechat;

import com.uc.base.jssdk.JsSdkBridge;
import com.uc.sdk.ulog.ULog;

import org.json.JSONObject;

public final class JsEventDispatchRunnable implements Runnable {
    public final String eventName;
    // 异步事件的回调id
    public final int callbackId;
    public final JSONObject chatMessage;

    public JsEventDispatchRunnable(String eventName, int callbackId, JSONObject chatMessage) {
        this.eventName = eventName;
        this.callbackId = callbackId;
        this.chatMessage = chatMessage;
    }

    @Override
    public final void run() {
        // Every event except the two RmsDbChange ones is logged with its callback id and payload.
        if (!"QKEVT_AiAudioRecorderRmsDbChange".equals(eventName) && !"QKEVT_AiAudioPlayerRmsDbChange".equals(eventName)) {
            ULog.i("AiLiveChatDispatcher", "postJavaScriptMessage jsCallbackId=" + callbackId + ", event=" + eventName + ", chatMessage=" + chatMessage);
        }
        // 0 means no callback is waiting, so the event is posted on its own.
        if (callbackId != 0) {
            JsSdkBridge.getInstance().postCallback(callbackId, eventName, chatMessage);
        } else {
            JsSdkBridge.getInstance().postEvent(eventName, chatMessage);
        }
    }
}
