/*
 * onMessage maps each message to showing, popping or refreshing one of two windows kept in fields.
 * Whether a window is open is decided by the window manager's current stack, not by a non-null
 * field. A window popped by the back key therefore counts as closed, and the next SHOW builds a
 * fresh instance. The controller registers itself as each window's callbacks, so back keys and
 * exit events from either window come back here.
 */
package com.alrivik.feature.downloadpage.setting;

import android.content.Context;
import android.os.Message;

import com.alrivik.ui.base.controller.BaseController;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.ucweb.common.util.msg.MessageDef;
import android.view.KeyEvent;
import com.alrivik.ui.base.environment.windowmanager.WindowCallBacks;

/**
 * The download settings pages: the settings page (MSG_DOWNLOAD_SETTING_SHOW / _REMOVE) and the
 * page that picks the download folder (MSG_DOWNLOAD_PATH_SETTING_SHOW / _REMOVE). A change of the
 * download settings (MSG_DOWNLOAD_SETTING_DATA_CHANGE, e.g. a new folder) shows in the settings
 * page when it is open.
 */
public class DownloadSettingController extends BaseController implements WindowCallBacks {

    private DownloadSettingWindow mSettingWindow;
    private DownloadPathSettingWindow mPathWindow;

    @Override
    public void onMessage(int what, Message msg) {
        if (what == MessageDef.MSG_DOWNLOAD_SETTING_SHOW) {
            showSettingWindow();
        } else if (what == MessageDef.MSG_DOWNLOAD_SETTING_REMOVE) {
            remove(mSettingWindow);
            mSettingWindow = null;
        } else if (what == MessageDef.MSG_DOWNLOAD_PATH_SETTING_SHOW) {
            showPathWindow();
        } else if (what == MessageDef.MSG_DOWNLOAD_PATH_SETTING_REMOVE) {
            remove(mPathWindow);
            mPathWindow = null;
        } else if (what == MessageDef.MSG_DOWNLOAD_SETTING_DATA_CHANGE) {
            // Only an open settings page is refreshed; a page built later reads the stored values
            // in its own constructor.
            if (isShown(mSettingWindow)) {
                mSettingWindow.refresh();
            }
        }
    }

    private void showSettingWindow() {
        WindowManager2 wm = getWindowManager();
        Context context = getContext();
        // Returns early when the page is already in the stack, so a second SHOW never pushes a
        // duplicate.
        if (wm == null || context == null || isShown(mSettingWindow)) {
            return;
        }
        mSettingWindow = new DownloadSettingWindow(context);
        mSettingWindow.setWindowCallBacks(this);
        wm.pushWindow(mSettingWindow, true);
    }

    private void showPathWindow() {
        WindowManager2 wm = getWindowManager();
        Context context = getContext();
        if (wm == null || context == null || isShown(mPathWindow)) {
            return;
        }
        mPathWindow = new DownloadPathSettingWindow(context);
        mPathWindow.setWindowCallBacks(this);
        wm.pushWindow(mPathWindow, true);
    }

    private boolean isShown(AbsWindow window) {
        WindowManager2 wm = getWindowManager();
        return window != null && wm != null && wm.isWindowInCurrentStack(window);
    }

    private void remove(AbsWindow window) {
        // Removing a window that is null or no longer in the stack does nothing.
        if (isShown(window)) {
            getWindowManager().popWindowFromCurrentStack(window, true);
        }
    }

    @Override
    public boolean onWindowKeyEvent(AbsWindow window, int keyCode, KeyEvent event) {
        // Both the down and up events of the back key are consumed. The window is popped only on
        // up, so one press pops it once.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                // The field still holds the popped window, but isShown reports it as closed from
                // now on.
                remove(window);
            }
            return true;
        }
        return false;
    }

    @Override
    public void onWindowExitEvent(boolean immediately) {
        // Pops whatever window is currently on top of the stack.
        remove(getWindowManager().getCurrentWindow());
    }
}
