/*
 * Each press sends the debug-action page event on the message bus and does nothing else.
 */
package com.alrivik.feature.setting.developer.customize;

import devcallback.ActionCallback;
import messagebus.MessageBus;
import app.notification.PageEventIds;

public final class SendMessageAction implements ActionCallback {
    @Override
    public final void onAction() {
        MessageBus.getInstance().sendMessage(PageEventIds.EVENT_DEBUG_ACTION);
    }
}
