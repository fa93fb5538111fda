/*
 * Opens ubox windows from messages and closes them on back or exit: each opened window gets this
 * controller as its callbacks, so its back-key presses and exit events return here to remove or
 * pop it.
 */
package com.alrivik.base.ubox;

import android.os.Message;

import com.alrivik.base.ubox.window.UBoxWindow;
import com.alrivik.ui.base.controller.BaseController;
import com.ucweb.common.util.msg.MessageDef;

import ubox.UBoxConfig;
import android.view.KeyEvent;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.base.environment.windowmanager.WindowCallBacks;

/**
 * Opens a UBoxWindow on MSG_OPEN_UBOX_WINDOW: the message's obj is the UBoxConfig of the page the
 * window shows. A message without a config opens nothing.
 */
public class UBoxController extends BaseController implements WindowCallBacks {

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
        window.setWindowCallBacks(this);
        getWindowManager().pushWindow(window, true);
    }

    @Override
    public void onNotification(int notifyId, Message msg) {
    }

    @Override
    public boolean onWindowKeyEvent(AbsWindow window, int keyCode, KeyEvent event) {
        // The back key is consumed on both down and up, so it reaches no other handler, but the
        // window is removed only on up, once per press.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                getWindowManager().removeWindow(window, true);
            }
            return true;
        }
        return false;
    }

    @Override
    public void onWindowExitEvent(boolean immediately) {
        // The pop is animated only when the exit is not immediate.
        getWindowManager().popWindow(!immediately);
    }
}
