/*
 * Menu action that sends MessageDef.MSG_OPEN_WALLE_INFO_PAGE, with no arguments, through the
 * shared MessageDispatcher.
 */
package com.alrivik.feature.setting.developer.customize;

import com.ucweb.common.util.msg.MessageDef;

import messaging.MessageDispatcher;

public final class OpenWalletInfoAction implements devhandler.DebugAction {
    @Override
    public final void execute() {
        MessageDispatcher.getInstance().sendMessage(MessageDef.MSG_OPEN_WALLE_INFO_PAGE);
    }
}
