/*
 * Keeps at most one settings window and its presenter, built together and dropped together.
 * openWindow refreshes a window that is still in the current stack and builds a new pair only
 * otherwise. This controller is the window's callbacks, so back-key release, window exit and
 * logout all end in closeWindow, which pops the window and clears both fields. A login fetches
 * remote settings even when no page is open and refreshes the presenter if one exists.
 */
package com.alrivik.feature.newcloudsync.cloudassets;

import android.content.Context;
import android.os.Message;
import android.view.KeyEvent;

import com.alrivik.feature.account.AccountManager;
import com.alrivik.feature.newcloudsync.cloudassets.page.view.CloudSyncSettingPageWindow;
import com.alrivik.feature.newcloudsync.syncsetting.CloudSyncSettingManager;
import com.alrivik.ui.base.controller.BaseController;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.base.environment.windowmanager.WindowCallBacks;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.msg.NotificationDef;

import browser.cloudsync.CloudSyncSettingPresenter;

/**
 * Opens the cloud sync settings page (MSG_OPEN_CLOUD_SYNC_SETTING_PAGE_WINDOW; msg.obj is the
 * entry, e.g. "1" from the account settings) with its presenter. A login fetches the account's
 * sync settings and refreshes an open page; a logout closes the page, which needs an account.
 */
public class CloudAssetsController extends BaseController implements WindowCallBacks {

    private CloudSyncSettingPageWindow mWindow;
    private CloudSyncSettingPresenter mPresenter;
    /** The entry the page was opened from. */
    private String mEntry;

    @Override
    public void onMessage(int what, Message msg) {
        if (what == MessageDef.MSG_OPEN_CLOUD_SYNC_SETTING_PAGE_WINDOW) {
            // String.valueOf turns a non-null obj into text, so an Integer 1 becomes "1"; a null
            // msg or obj leaves mEntry null.
            mEntry = msg != null && msg.obj != null ? String.valueOf(msg.obj) : null;
            openWindow();
        }
    }

    @Override
    public void onNotification(int what, Message msg) {
        if (what == NotificationDef.ACCOUNT_LOGIN_SUCCESS) {
            CloudSyncSettingManager.fetchSettingsFromRemote(true);
            if (mPresenter != null) {
                mPresenter.refreshStatus();
            }
        } else if (what == NotificationDef.ACCOUNT_LOGOUT_SUCCESS) {
            // Closes without animation; the fields are cleared even when no window is open.
            closeWindow(false);
        }
    }

    private void openWindow() {
        WindowManager2 wm = getWindowManager();
        Context context = getContext();
        if (wm == null || context == null) {
            return;
        }
        // A second open message for a page that is already stacked only refreshes it, so no
        // duplicate page is pushed.
        if (mWindow != null && wm.isWindowInCurrentStack(mWindow)) {
            if (mPresenter != null) {
                mPresenter.refreshStatus();
            }
            return;
        }
        // Callbacks and the presenter are wired before the push, so key and exit events from the
        // new window already reach this controller and its presenter.
        mWindow = new CloudSyncSettingPageWindow(context);
        mWindow.setWindowCallBacks(this);
        mPresenter = new CloudSyncSettingPresenter(context, mWindow);
        mWindow.setPresenter(mPresenter);
        wm.pushWindow(mWindow, true);
        // The remote fetch runs only for a logged-in account, while refreshStatus runs either way.
        if (AccountManager.getInstance().isLogin()) {
            CloudSyncSettingManager.fetchSettingsFromRemote(false);
        }
        mPresenter.refreshStatus();
    }

    private void closeWindow(boolean animate) {
        WindowManager2 wm = getWindowManager();
        if (mWindow != null && wm != null) {
            wm.popWindowFromCurrentStack(mWindow, animate);
        }
        // Cleared even when the window manager is null, so the next open builds a fresh pair.
        mWindow = null;
        mPresenter = null;
    }

    @Override
    public boolean onWindowKeyEvent(AbsWindow window, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key is consumed on both down and up, but only the up event acts: the
            // presenter hears it first, then the window pops with animation.
            if (event.getAction() == KeyEvent.ACTION_UP) {
                if (mPresenter != null) {
                    mPresenter.onBackPressed();
                }
                closeWindow(true);
            }
            return true;
        }
        return false;
    }

    @Override
    public void onWindowExitEvent(boolean immediately) {
        // An immediate exit pops without animation; any other exit animates.
        closeWindow(!immediately);
    }

    @Override
    public void onWindowStateChange(AbsWindow window, byte windowState) {
    }
}
