/*
 * Send-result callback for a text message that builds a statistics map describing the sent content
 * and passes it, the message and the caller's callback to a background task.
 */
package com.alrivik.feature.clouddrive.tornevo;

import android.webkit.ValueCallback;

import com.elmeza.group.model.MessageData;
import com.bririlin.sanxia.util.URLUtil;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.HashMap;

import app.common2.PageHelper;
import messaging.MessageSender;

public final class SendResultCallback3 implements MessageSender.DataCallback {
    public final String fromWhere;
    public final String content;
    public final MessageData message;
    public final ValueCallback callback;

    public SendResultCallback3(String fromWhere, String content, MessageData messageData, ValueCallback valueCallback) {
        this.fromWhere = fromWhere;
        this.content = content;
        this.message = messageData;
        this.callback = valueCallback;
    }

    @Override
    public final void onResult(Object obj) {
        Integer num = (Integer) obj;
        HashMap hashMap = new HashMap();
        hashMap.put("from_where", this.fromWhere);
        // is_http is "1" only when the content is an HTTP URL, otherwise "0".
        hashMap.put("is_http", URLUtil.isHttpUrl(this.content) ? "1" : "0");
        // The VT player check comes first, so content that matches it is typed "wendang" even when
        // it is also an HTTP URL. Another HTTP URL gives "url", and anything else gives "text".
        hashMap.put("message_type", PageHelper.isVtPlayerUrl(this.content) ? "wendang" : URLUtil.isHttpUrl(this.content) ? "url" : "text");
        // The follow-up work is handed to ThreadManager.execute rather than posted to the UI
        // thread.
        ThreadManager.execute(new SendMessageTask(this.message, this.callback, hashMap));
    }
}
