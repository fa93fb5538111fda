package com.alrivik.feature.clouddrive.tornevo;

import android.webkit.ValueCallback;

import com.elmeza.group.MessageUtils;
import com.elmeza.group.model.MessageData;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.Map;

/**
 * Ends a text send to the PC: reports its result with the kind of text sent (from_where, is_http,
 * message_type), then hands the message to the caller's callback on the UI thread.
 */
public final class SendMessageTask implements Runnable {
    public final MessageData message;
    public final ValueCallback callback;
    public final Map<String, String> statParams;

    public SendMessageTask(MessageData message, ValueCallback callback, Map<String, String> statParams) {
        this.message = message;
        this.callback = callback;
        this.statParams = statParams;
    }

    @Override
    public void run() {
        boolean success = message != null && MessageUtils.buildErrorMap(message) == null;
        String fromWhere = statParams != null ? statParams.get("from_where") : null;
        CrossDeviceStats.reportSendResult(message != null ? message.getLocalMsgId() : null,
                "0", success ? "1" : "0", fromWhere, "pc", statParams);
        if (callback != null) {
            ThreadManager.runOnUiThread(() -> callback.onReceiveValue(message));
        }
    }
}
