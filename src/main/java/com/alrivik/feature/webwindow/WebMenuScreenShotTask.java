package com.alrivik.feature.webwindow;

import com.ucweb.common.util.msg.MessageDef;

import messaging.MessageBus;
import screenshot.ScreenShotParam;

public final class WebMenuScreenShotTask implements Runnable {
    public final WebWindowPresenter presenter;

    public WebMenuScreenShotTask(WebWindowPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void run() {
        ScreenShotParam param = new ScreenShotParam("web_menu");
        MessageBus.getInstance().sendMessage(MessageDef.MSG_SCREEN_SHOT, 0, 0, param);
    }
}
