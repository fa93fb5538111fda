/*
 * Menu action that sends MSG_OPEN_SETTING_PAGE, with no arguments, through the shared
 * MessageDispatcher.
 */
package com.alrivik.feature.setting.developer.customize;

import messaging.MessageDispatcher;
import messagecode.MessageCodes;

public final class OpenSettingPageAction implements devhandler.DebugAction {
    @Override
    public final void execute() {
        MessageDispatcher.getInstance().sendMessage(MessageCodes.MSG_OPEN_SETTING_PAGE);
    }
}
