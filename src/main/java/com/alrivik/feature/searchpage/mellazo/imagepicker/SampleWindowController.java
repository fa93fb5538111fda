/*
 * Opens the sample image window on MSG_OPEN_SAMPLE_WINDOW and serves as that window's callbacks. A
 * ValueCallback passed as the message object receives each sample the user clicks, and the back
 * key pops the window. All other window and context menu events are ignored.
 */
package com.alrivik.feature.searchpage.mellazo.imagepicker;

import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ValueCallback;

import com.alrivik.ui.base.controller.BaseController;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.base.environment.windowmanager.WindowCallbacks;
import com.ucweb.common.util.msg.MessageDef;
import com.ui.edittext.ContextMenuItem;

public class SampleWindowController extends BaseController implements WindowCallbacks {
    @Override
    public void onMessage(int i, Message message) {
        if (i == MessageDef.MSG_OPEN_SAMPLE_WINDOW) {
            ValueCallback callback = null;
            // Any other message object leaves the callback null, so clicks are still accepted but
            // are passed nowhere.
            if (message.obj instanceof ValueCallback valueCallback) {
                callback = valueCallback;
            }
            final ValueCallback finalCallback = callback;
            SampleImageWindow sampleImageWindow = new SampleImageWindow(getContext(), getWindowManager());
            sampleImageWindow.setOnSampleClickListener(sampleItem -> {
                if (finalCallback != null) {
                    finalCallback.onReceiveValue(sampleItem);
                }
                // The listener's result is null; a click is passed on only through the callback.
                return null;
            });
            // Registering this controller lets onWindowKeyEvent handle the back key for the new
            // window.
            sampleImageWindow.setWindowCallBacks(this);
            getWindowManager().pushWindow(sampleImageWindow, true);
        }
    }

    @Override
    public void popBackgroundWindow(AbsWindow absWindow) {

    }

    @Override
    public void onNotification(int i, Message message) {

    }

    @Override
    public void onWindowExitEvent(boolean b) {

    }

    @Override
    public void onWindowStateChange(AbsWindow absWindow, byte b) {

    }

    @Override
    public boolean onWindowKeyEvent(AbsWindow absWindow, int keyCode, KeyEvent keyEvent) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Both the down and up events of back are consumed, but only the up event pops, so one
            // press closes one window.
            if (keyEvent.getAction() == KeyEvent.ACTION_UP) {
                getWindowManager().popWindow(false);
            }
            return true;
        }
        return false;
    }

    @Override
    public View onGetViewBehind(View view) {
        return null;
    }

    @Override
    public void onContextMenuHide() {

    }

    @Override
    public void onContextMenuShow() {

    }

    @Override
    public void onContextMenuItemClick(ContextMenuItem contextMenuItem, Object o) {

    }
}
