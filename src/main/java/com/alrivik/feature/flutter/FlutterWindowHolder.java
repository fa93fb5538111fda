/*
 * Shares one holder of a window manager and reports which Flutter window, if any, is on top. The
 * nested holder class creates the instance on first getInstance call. getCurrentFlutterWindow
 * gives null until a manager is set, or when the top window is not a FlutterAppWindow.
 */
package com.alrivik.feature.flutter;

import com.alrivik.ui.base.environment.windowmanager.WindowManager2;

public class FlutterWindowHolder {
    private WindowManager2 windowManager;

    public FlutterWindowHolder() {
    }

    public static FlutterWindowHolder getInstance() {
        return FlutterWindowHolder.SingletonHolder.getInstance();
    }

    public FlutterAppWindow getCurrentFlutterWindow() {
        if (this.windowManager == null) {
            return null;
        } else {
            return this.windowManager.getCurrentWindow() instanceof FlutterAppWindow ? (FlutterAppWindow)this.windowManager.getCurrentWindow() : null;
        }
    }

    /**
     * Keeps the first non-null manager and ignores later calls; a null argument leaves the slot
     * open.
     */
    public void setWindowManager(WindowManager2 windowManager2) {
        if (this.windowManager == null) {
            this.windowManager = windowManager2;
        }

    }

    static class SingletonHolder {
        private static final FlutterWindowHolder instance = new FlutterWindowHolder();

        SingletonHolder() {
        }

        static FlutterWindowHolder getInstance() {
            return instance;
        }
    }
}
