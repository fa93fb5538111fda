/*
 * Adapts push callbacks to a PushMessageHandler by forwarding the message id, task id and original
 * content of each non-null message, and swallows anything the handler throws.
 */
package com.uc.push.bus;

import com.uc.push.data.PushMsg;
import com.uc.push.export.PushMsgCallback;

class BusPushMsgForwarder implements PushMsgCallback {
    final PushMessageHandler handler;//消息处理类
    BusPushMsgForwarder(BusPushTransformService.PushTransformCallback callback, PushMessageHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onPushMsg(PushMsg data) {
        try {
            // A null handler or a null message is dropped silently.
            if (handler != null && data != null){
                handler.handlePushMessage(data.agooMessageId, data.agooTaskId, data.originContent);
            }
        } catch (Throwable ignore) {
        }

    }
}
