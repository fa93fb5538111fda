/*
 * Opens and closes a selfie crop window in response to page messages. A show message carrying a
 * CropRequest builds a new window and a new presenter and links them both ways. It then hands the
 * request to the presenter and pushes the window. A show message with any other payload is
 * ignored. A close message, the window's exit event and a qualifying back key all pop the top
 * window through the window manager. The remaining window and context-menu callbacks do nothing.
 */
package com.alrivik.feature.study.main.certificate.task.crop;

import android.os.Message;
import android.view.KeyEvent;
import android.view.View;

import app.notification.PageEventIds;
import com.alrivik.feature.study.main.certificate.crop.CropRequest;
import com.alrivik.feature.study.main.certificate.crop.SelfieCropPresenter;
import com.alrivik.feature.study.main.certificate.crop.SelfieCropWindow;
import com.alrivik.ui.base.controller.BaseController;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.base.environment.windowmanager.WindowCallbacks;
import com.ui.edittext.ContextMenuItem;

public class SelfieCropController extends BaseController implements WindowCallbacks {
    @Override
    public void onMessage(int type, Message m) {
        if (type == PageEventIds.MSG_SHOW_SELFIE_CROP) {
            // The instanceof test also rejects a null payload, so no window is built without a
            // request.
            if (m.obj instanceof CropRequest) {
                final SelfieCropWindow selfieCropWindow = new SelfieCropWindow(getContext());
                selfieCropWindow.setWindowCallBacks(this);
                SelfieCropPresenter presenter = new SelfieCropPresenter();
                selfieCropWindow.setPresenter(presenter);
                presenter.attachWindow(selfieCropWindow);
                // The request is given to the presenter before the push, so it is already set when
                // the window goes on screen.
                presenter.setCropRequest((CropRequest) m.obj);
                getWindowManager().pushWindow(selfieCropWindow, true);
            }
        } else if (type == PageEventIds.MSG_CLOSE_SELFIE_CROP) {
            onWindowExitEvent(true);
        }
    }

    @Override
    public void onNotification(int type, Message msg) {

    }

    @Override
    public void onWindowExitEvent(boolean quitImmediately) {
        // The flag is passed through unchanged: a close message pops at once, while the back key
        // pops without the immediate flag.
        popWindow(quitImmediately);
    }

    private void popWindow(boolean immediately) {
        getWindowManager().popWindow(immediately);
    }

    @Override
    public void onWindowStateChange(AbsWindow window, byte windowState) {

    }

    @Override
    public boolean onWindowKeyEvent(AbsWindow window, int key, KeyEvent event) {
        boolean ret = false;
        // Only a back-key release on a non-null window is handled. The window is popped only when
        // the key has the virtual hard key flag, but every such release returns true, so the event
        // is consumed either way.
        if (window != null && key == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            if ((event.getFlags() & KeyEvent.FLAG_VIRTUAL_HARD_KEY) != 0) {
                onWindowExitEvent(false);
            }
            ret = true;
        }
        return ret;
    }

    @Override
    public View onGetViewBehind(View window) {
        // Ignores the passed view and asks the manager for whatever lies behind its current
        // window.
        return getEnv().getWindowManager().getViewBehind(getEnv().getWindowManager().getCurrentWindow());
    }

    @Override
    public void popBackgroundWindow(AbsWindow window) {

    }

    @Override
    public void onContextMenuShow() {

    }

    @Override
    public void onContextMenuItemClick(ContextMenuItem menuitem, Object data) {

    }

    @Override
    public void onContextMenuHide() {

    }
}
