package com.alrivik.feature.setting.developer.customize;

import com.ucweb.common.util.msg.MessageDef;

import devcallback.ActionCallback;
import messaging.MessageBus;

public final class ShowDebugPrinterAction implements ActionCallback {
    @Override
    public final void execute() {
        MessageBus.getInstance().post(MessageDef.MSG_SHOW_DEBUG_PRINTER_WINDOW);
    }
}
