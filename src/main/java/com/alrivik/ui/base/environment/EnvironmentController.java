package com.alrivik.ui.base.environment;

import android.os.Message;
import android.webkit.ValueCallback;

import com.alrivik.ui.base.controller.BaseController;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.alrivik.ui.dialoglayer.BaseDialogLayer;
import com.alrivik.ui.dialogwindow.DialogWindow;
import com.ucweb.common.util.msg.MessageDef;

/**
 * Answers the environment messages about windows: the window on screen, and the windows that host
 * dialog layers (shown above the page, removed once the layer has hidden itself).
 */
public class EnvironmentController extends BaseController {

    @Override
    public void onMessage(int what, Message msg) {
        WindowManager2 wm = getWindowManager();
        if (wm == null || msg == null) {
            return;
        }
        if (what == MessageDef.MSG_GET_CURRENT_WINDOW) {
            answer(msg, wm.getCurrentWindow());
        } else if (what == MessageDef.MSG_SHOW_DIALOG_WINDOW) {
            showDialogWindow(wm, msg.obj);
        } else if (what == MessageDef.MSG_REMOVE_DIALOG_WINDOW) {
            if (msg.obj instanceof AbsWindow) {
                wm.removeWindow((AbsWindow) msg.obj, false);
            }
        } else if (what == MessageDef.MSG_GET_WINDOW_BEHIND_DIALOG_WINDOW) {
            AbsWindow current = wm.getCurrentWindow();
            answer(msg, current instanceof DialogWindow ? wm.getWindowBehind(current) : current);
        }
    }

    /** A callback in the message gets the value; otherwise the value goes back in the message. */
    @SuppressWarnings("unchecked")
    private static void answer(Message msg, Object value) {
        if (msg.obj instanceof ValueCallback) {
            ((ValueCallback<Object>) msg.obj).onReceiveValue(value);
        } else {
            msg.obj = value;
        }
    }

    private void showDialogWindow(WindowManager2 wm, Object what) {
        if (what instanceof BaseDialogLayer) {
            BaseDialogLayer layer = (BaseDialogLayer) what;
            DialogWindow window = new DialogWindow(getContext(), layer);
            wm.pushWindow(window, false);
            layer.show();
        } else if (what instanceof AbsWindow) {
            wm.pushWindow((AbsWindow) what, false);
        }
    }
}
