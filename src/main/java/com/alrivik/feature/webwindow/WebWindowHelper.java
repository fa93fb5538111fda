package com.alrivik.feature.webwindow;

import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.ucweb.common.util.msg.MessageDef;

import messaging.MessageBus;

/** Finds the current window and the current web window. */
public final class WebWindowHelper {

    private WebWindowHelper() {
    }

    /** The current window of the window manager if it is a web window, else null. */
    public static WebWindow getCurrentWebWindow(WindowManager2 windowManager) {
        if (windowManager == null) {
            return null;
        }
        AbsWindow window = windowManager.getCurrentWindow();
        return window instanceof WebWindow ? (WebWindow) window : null;
    }

    /** The current window of the app, or null. */
    public static AbsWindow getCurrentWindow() {
        Object window = MessageBus.getInstance().sendMessageSync(MessageDef.MSG_GET_CURRENT_WINDOW);
        return window instanceof AbsWindow ? (AbsWindow) window : null;
    }
}
