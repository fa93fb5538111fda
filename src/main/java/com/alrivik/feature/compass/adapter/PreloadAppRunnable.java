/*
 * Sends MSG_PRELOAD_APP for a window when run, passing 1 as the first argument for an app and 0
 * otherwise; create schedules it through the startup manager.
 */
package com.alrivik.feature.compass.adapter;

import com.alrivik.feature.webwindow.WebWindowParams;
import com.ucweb.common.util.msg.MessageDef;

import messaging.MessageBus;

public final class PreloadAppRunnable implements Runnable {
    public final boolean isApp;
    public final WebWindowParams window;

    public PreloadAppRunnable(boolean isApp, WebWindowParams window) {
        this.isApp = isApp;
        this.window = window;
    }

    @Override
    public final void run() {
        MessageBus.getInstance().sendMessage(MessageDef.MSG_PRELOAD_APP, isApp ? 1 : 0, 0, window);
    }
}
