/*
 * Implements a developer action that sends MSG_SHOW_DEBUG_PRINTER_WINDOW through MessageCenter;
 * whichever handler receives that message opens the window.
 */
package com.alrivik.feature.setting.developer.customize;

import com.ucweb.common.util.msg.MessageDef;

import devvalue.DebugAction;
import messaging.MessageCenter;

public final class DebugPrinterWindowAction implements DebugAction {
    @Override
    public final void execute() {
        MessageCenter.getInstance().sendMessage(MessageDef.MSG_SHOW_DEBUG_PRINTER_WINDOW);
    }
}
