/*
 * Each press sends one fixed message on the message bus and does nothing else.
 */
package com.alrivik.feature.setting.developer.customize;

import com.ucweb.common.util.msg.MessageDef;

import devcallback.ActionCallback;
import messagebus.MessageBus;

public final class OpenWalleInfoAction implements ActionCallback {
    @Override
    public final void onAction() {
        MessageBus.getInstance().sendMessage(MessageDef.MSG_OPEN_WALLE_INFO_PAGE);
    }
}
