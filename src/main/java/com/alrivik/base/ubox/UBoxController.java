package com.alrivik.base.ubox;

import android.os.Message;

import com.alrivik.base.ubox.window.UBoxWindow;
import com.alrivik.ui.base.controller.BaseController;
import com.ucweb.common.util.msg.MessageDef;

import ubox.UBoxConfig;

/**
 * Opens a UBoxWindow on MSG_OPEN_UBOX_WINDOW: the message's obj is the UBoxConfig of the page the
 * window shows. A message without a config opens nothing.
 */
public class UBoxController extends BaseController {

    @Override
    public void onMessage(int msgId, Message msg) {
        if (msgId != MessageDef.MSG_OPEN_UBOX_WINDOW || msg == null) {
            return;
        }
        if (!(msg.obj instanceof UBoxConfig)) {
            return;
        }
        UBoxWindow window = new UBoxWindow(getContext());
        window.setConfig((UBoxConfig) msg.obj);
        getWindowManager().pushWindow(window, true);
    }

    @Override
    public void onNotification(int notifyId, Message msg) {
    }
}
