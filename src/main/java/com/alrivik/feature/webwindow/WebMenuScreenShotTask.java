/*
 * Runnable that, when run, sends a MSG_SCREEN_SHOT message through the message bus, with both
 * integer arguments 0 and a ScreenShotRequest tagged "web_menu".
 */
package com.alrivik.feature.webwindow;

import com.ucweb.common.util.msg.MessageDef;

import messaging.MessageBus;
import screenshot.ScreenShotRequest;
import webview.WebViewBridge;

public final class WebMenuScreenShotTask implements Runnable {
    public final WebViewBridge presenter;

    public WebMenuScreenShotTask(WebViewBridge presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void run() {
        ScreenShotRequest param = new ScreenShotRequest("web_menu");
        MessageBus.getInstance().sendMessage(MessageDef.MSG_SCREEN_SHOT, 0, 0, param);
    }
}
