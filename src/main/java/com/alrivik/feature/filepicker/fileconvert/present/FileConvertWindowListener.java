/*
 * Serves one window's WindowCallbacks, forwarding exit and view-behind requests to the
 * WindowManager2 it is given. It turns window state changes into resume and pause events on a
 * ResultLifecycleOwner. Lifecycle listeners registered through addLifecycleListener receive those
 * events. setWindow must be called before the back key can close the window.
 */
package com.alrivik.feature.filepicker.fileconvert.present;

import android.view.KeyEvent;
import android.view.View;

import com.alrivik.feature.study.result.ResultLifecycleOwner;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.base.environment.windowmanager.WindowCallbacks;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.ui.edittext.ContextMenuItem;

import app.study.camera2.StudyCameraLifecycleListener;
import app.study.camera2.StudyCameraListenerRegistry;

public class FileConvertWindowListener implements WindowCallbacks, StudyCameraListenerRegistry {

    private final WindowManager2 windowController;

    /**
     * Stays null until setWindow is called, and while it is null no key event matches in
     * onWindowKeyEvent.
     */
    private AbsWindow window;
    private final ResultLifecycleOwner stateTracker;
    /**
     * Tracks whether resume was last sent, so repeated shown or hidden states send onResume or
     * onPause only once per transition.
     */
    private boolean windowShown;

    public FileConvertWindowListener(WindowManager2 windowController) {
        this.windowController = windowController;
        this.stateTracker = new ResultLifecycleOwner();
    }

    public void setWindow(AbsWindow window) {
        this.window = window;
    }

    @Override
    public void onContextMenuHide() {
    }

    @Override
    public void onContextMenuItemClick(ContextMenuItem contextMenuItem, Object event) {
    }

    @Override
    public void onContextMenuShow() {
    }

    @Override
    public View onGetViewBehind(View curWindow) {
        // The cast requires the caller to pass an AbsWindow; any other View throws
        // ClassCastException.
        return windowController.getWindowBehind((AbsWindow) curWindow);
    }

    @Override
    public void onWindowExitEvent(boolean immediately) {
        windowController.popWindow(immediately);
    }

    @Override
    public boolean onWindowKeyEvent(AbsWindow absWindow, int keyCode, KeyEvent event) {
        // Only the key release of BACK on the window set through setWindow is consumed; the key
        // press and keys on other windows return false and go on to other handlers.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && window == absWindow) {
            onWindowExitEvent(true);
            return true;
        }
        return false;
    }

    @Override
    public void onWindowStateChange(AbsWindow absWindow, byte windowState) {
        switch (windowState) {
            // States 1 and 17 resume the tracker and states 3, 16, 4 and 13 pause it; other state
            // values change nothing.
            case 1, 17 -> {
                if (!windowShown) {
                    windowShown = true;
                    stateTracker.onResume();
                }
            }
            case 3, 16, 4 -> {
                if (windowShown) {
                    windowShown = false;
                    stateTracker.onPause();
                }
            }
            case 13 -> {
                if (windowShown) {
                    windowShown = false;
                    stateTracker.onPause();
                }
            }
        }
    }

    @Override
    public void popBackgroundWindow(AbsWindow absWindow) {

    }

    @Override
    public void addLifecycleListener(StudyCameraLifecycleListener listener) {
        stateTracker.addLifecycleListener(listener);
    }

}
