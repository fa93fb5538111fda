package com.alrivik.feature.webwindow;

import com.alrivik.ui.base.environment.windowmanager.AbsWindow;

/** Finds the web window the user is on. */
public final class WebWindowFinder {

    private WebWindowFinder() {
    }

    /** The current window if it is a web window, else null. */
    public static WebWindow getCurrentWindow() {
        AbsWindow window = WebWindowHelper.getCurrentWindow();
        return window instanceof WebWindow ? (WebWindow) window : null;
    }
}
