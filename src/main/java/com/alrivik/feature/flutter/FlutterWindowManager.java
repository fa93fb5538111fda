/*
 * Process-wide singleton that returns the current window only when it is a Flutter app window. The
 * holder class creates the instance lazily, and setWindowManager must run before
 * getFlutterAppWindow can return anything.
 */
package com.alrivik.feature.flutter;

import com.alrivik.ui.base.environment.windowmanager.WindowManager2;

public class FlutterWindowManager {

    static class FlutterWindowManagerHolder {
        private static final FlutterWindowManager instance = new FlutterWindowManager();

        static FlutterWindowManager getInstance() {
            return instance;
        }
    }

    public static FlutterWindowManager getInstance() {
        return FlutterWindowManagerHolder.getInstance();
    }

    private WindowManager2 windowManager;

    public FlutterAppWindow getFlutterAppWindow() {
        if (windowManager == null) {
            return null;
        }

        if (windowManager.getCurrentWindow() instanceof FlutterAppWindow) {
            return (FlutterAppWindow) windowManager.getCurrentWindow();
        }

        return null;
    }

    public void setWindowManager(WindowManager2 windowManager) {
        // Only the first non-null manager is stored; later calls are ignored.
        if (this.windowManager == null) {
            this.windowManager = windowManager;
        }
    }
}
