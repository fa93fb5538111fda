/*
 * A Runnable that FloatPanelPlugin.page schedules on the UI thread two seconds after a web view
 * event. It requests the current top web window and passes it to a SearchToolbarGuideCallback
 * built around the same listener.
 */
package com.alrivik.feature.webwindow.nezha.plugin;

import com.ucweb.common.util.msg.MessageDef;
import messaging.MessageBus;

public final class TopWindowRequestTask implements Runnable {
    public final FloatPanelPlugin.page listener;

    public TopWindowRequestTask(FloatPanelPlugin.page listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        FloatPanelPlugin.page page = this.listener;
        MessageBus.getInstance().sendMessage(MessageDef.MSG_GET_CURRENT_TOP_WEBWINDOW, 0, 0, new SearchToolbarGuideCallback(page));
    }
}
