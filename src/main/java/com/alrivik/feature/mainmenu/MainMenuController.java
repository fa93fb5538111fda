package com.alrivik.feature.mainmenu;

import android.content.Context;
import android.os.Message;

import com.alrivik.ui.base.controller.BaseController;
import com.alrivik.ui.base.environment.windowmanager.WindowCallBacks;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.msg.NotificationDef;

/**
 * The main menu of the browser (MainMenuWindow): SHOW_MAIN_MENU opens it, HIDE_MAIN_MENU closes it
 * (the menu's own items send it once they have done their work: share, login, ...), and
 * SWITCH_TO_TOOLBOX_MENU / SWITCH_TO_MAIN_MENU turn it to the web toolbox page and back. A login
 * refreshes the menu's login header, and a change of the web downloads (N_NOTIFY_WEB_DOWNLOADING_
 * STATUS_CHANGE, msg.obj TRUE while a download runs) shows on its download entry.
 */
public class MainMenuController extends BaseController implements WindowCallBacks {

    private MainMenuWindow mWindow;
    private boolean mDownloading;

    @Override
    public void onMessage(int what, Message msg) {
        if (what == MessageDef.SHOW_MAIN_MENU) {
            showMenu(false);
        } else if (what == MessageDef.HIDE_MAIN_MENU) {
            hideMenu();
        } else if (what == MessageDef.SWITCH_TO_TOOLBOX_MENU) {
            if (isShowing()) {
                mWindow.showToolbox();
            } else {
                showMenu(true);
            }
        } else if (what == MessageDef.SWITCH_TO_MAIN_MENU) {
            if (isShowing()) {
                mWindow.showMainMenu();
            }
        }
    }

    @Override
    public void onNotification(int what, Message msg) {
        if (what == NotificationDef.ACCOUNT_LOGIN_SUCCESS) {
            if (isShowing()) {
                mWindow.onLoginStateChanged();
            }
        } else if (what == NotificationDef.N_NOTIFY_WEB_DOWNLOADING_STATUS_CHANGE) {
            mDownloading = msg != null && Boolean.TRUE.equals(msg.obj);
            if (isShowing()) {
                mWindow.setDownloading(mDownloading);
            }
        }
    }

    private void showMenu(boolean toolbox) {
        WindowManager2 wm = getWindowManager();
        Context context = getContext();
        if (wm == null || context == null) {
            return;
        }
        if (!isShowing()) {
            mWindow = new MainMenuWindow(context, wm);
            mWindow.setWindowCallBacks(this);
            mWindow.setDownloading(mDownloading);
            wm.pushWindow(mWindow, false);
        }
        if (toolbox) {
            mWindow.showToolbox();
        } else {
            mWindow.showMainMenu();
        }
    }

    @Override
    public void onWindowExitEvent(boolean immediately) {
        hideMenu();
    }

    private void hideMenu() {
        WindowManager2 wm = getWindowManager();
        MainMenuWindow window = mWindow;
        mWindow = null;
        if (window != null && wm != null && wm.isWindowInCurrentStack(window)) {
            wm.popWindowFromCurrentStack(window, true);
        }
    }

    private boolean isShowing() {
        WindowManager2 wm = getWindowManager();
        return mWindow != null && wm != null && wm.isWindowInCurrentStack(mWindow);
    }
}
