/*
 * Callback that, on any received value, posts the open-anti-theft-window message on the shared
 * message bus with the context captured at construction. The received value itself is never read.
 */
package com.alrivik.feature.study.edit;

import com.bririlin.kmp.base.utils.ValueCallback2;
import com.alrivik.feature.study.edit.antitheftwm.AntiTheftContext;
import com.ucweb.common.util.msg.MessageDef;

import messaging.MessageBus;

public final class AntiTheftWindowOpener implements ValueCallback2 {

    public final AntiTheftContext context;

    public AntiTheftWindowOpener(AntiTheftContext context) {
        this.context = context;
    }

    @Override
    public final void onReceiveValue(Object data) {
        MessageBus.getInstance().sendMessage(MessageDef.MSG_OPEN_ANTI_THEFT_WINDOW, 0, 0, context);
    }
}
