package com.alrivik.feature.clouddrive.tornevo;

import android.webkit.ValueCallback;

import com.elmeza.group.MessageUtils;
import com.elmeza.group.model.MessageData;

/**
 * The result of a text or link sent to the computer (shareLinkToChat): it is reported with the
 * page it came from, then handed to
 * the caller's callback.
 */
public final class SendResultCallback implements ValueCallback<MessageData> {

    public final ValueCallback<MessageData> callback;
    public final boolean showResult;
    public final String content;
    public final String fromWhere;

    public SendResultCallback(ValueCallback<MessageData> callback, boolean showResult, String content, String fromWhere) {
        this.callback = callback;
        this.showResult = showResult;
        this.content = content;
        this.fromWhere = fromWhere;
    }

    @Override
    public void onReceiveValue(MessageData messageData) {
        boolean success = messageData != null && MessageUtils.buildErrorMap(messageData) == null;
        CrossDeviceStats.reportSendResult(messageData != null ? messageData.getLocalMsgId() : null,
                "0", success ? "1" : "0", fromWhere, "pc");
        if (callback != null) {
            callback.onReceiveValue(messageData);
        }
    }
}
