/*
 * Callback that posts the open-paint-window message on the message bus with the window parameters
 * given at construction. The received value is not read.
 */
package com.alrivik.feature.study.edit;

import com.bririlin.kmp.base.utils.ValueCallback2;
import com.ucweb.common.util.msg.MessageDef;

import messaging.MessageBus;

import paint.OpenWindowParams;

public final class PaintWindowOpener implements ValueCallback2 {

    public final OpenWindowParams context;

    public PaintWindowOpener(OpenWindowParams context) {
        this.context = context;
    }

    @Override
    public final void onReceiveValue(Object data) {
        MessageBus.getInstance().sendMessage(MessageDef.MSG_OPEN_PAINT_WINDOW, 0, 0, context);
    }
}
