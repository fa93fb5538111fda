package com.alrivik.feature.cloudsync.cloudsync;

import android.os.Message;

import com.alrivik.feature.account.AccountManager;
import com.alrivik.feature.newcloudsync.syncsetting.CloudSyncSettingManager;
import com.alrivik.ui.base.controller.BaseController;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.msg.NotificationDef;

import fv2.PreferenceStore;
import messaging.MessageBus;

/**
 * The cloud sync page. MSG_CLOUD_SYNC_ENSURE_INIT sets up the sync settings once (their default
 * flags the first time on the device, and the account's settings when logged in). MSG_CLOUD_SYNC_SHOW opens the sync settings
 * page (msg.obj is the entry it is opened from); without an account the cloud sync login page
 * comes first and the sync page opens once the login succeeds. MSG_CLOUD_SYNC_REMOVE closes the
 * page, and so does a logout, as the page needs an account.
 */
public class CloudSyncController extends BaseController {

    private static final String KEY_SETTING_FLAGS_INITED = "cloud_sync_setting_flags_inited";

    private boolean mInited;
    /** The page was asked for before a login; it opens when the login succeeds. */
    private boolean mShowAfterLogin;
    private Object mPendingEntry;
    private AbsWindow mSyncWindow;

    @Override
    public void onMessage(int what, Message msg) {
        if (what == MessageDef.MSG_CLOUD_SYNC_ENSURE_INIT) {
            ensureInit();
        } else if (what == MessageDef.MSG_CLOUD_SYNC_SHOW) {
            ensureInit();
            Object entry = msg == null ? null : msg.obj;
            if (AccountManager.getInstance().isLogin()) {
                showSyncPage(entry);
            } else {
                mShowAfterLogin = true;
                mPendingEntry = entry;
                MessageBus.getInstance().sendMessage(MessageDef.MSG_CLOUD_SYNC_LOGIN_SHOW, 0, 0, entry);
            }
        } else if (what == MessageDef.MSG_CLOUD_SYNC_REMOVE) {
            mShowAfterLogin = false;
            removeSyncPage();
        }
    }

    @Override
    public void onNotification(int what, Message msg) {
        if (what == NotificationDef.ACCOUNT_LOGIN_SUCCESS) {
            if (mShowAfterLogin) {
                mShowAfterLogin = false;
                MessageBus.getInstance().sendMessage(MessageDef.MSG_CLOUD_SYNC_LOGIN_REMOVE);
                showSyncPage(mPendingEntry);
                mPendingEntry = null;
            }
        } else if (what == NotificationDef.ACCOUNT_LOGOUT_SUCCESS) {
            mShowAfterLogin = false;
            mPendingEntry = null;
            removeSyncPage();
        }
    }

    private void ensureInit() {
        if (mInited) {
            return;
        }
        mInited = true;
        // The default flags are written once on the device; later they are the user's choice.
        if (!PreferenceStore.getBoolean(KEY_SETTING_FLAGS_INITED, false)) {
            CloudSyncSettingManager.initSettingFlags();
            PreferenceStore.putBoolean(KEY_SETTING_FLAGS_INITED, true);
        }
        if (AccountManager.getInstance().isLogin()) {
            CloudSyncSettingManager.fetchSettingsFromRemote(false);
        }
    }

    /** The sync settings page is the window the settings page message pushes. */
    private void showSyncPage(Object entry) {
        WindowManager2 wm = getWindowManager();
        if (wm == null) {
            return;
        }
        if (mSyncWindow != null && wm.isWindowInCurrentStack(mSyncWindow)) {
            return;
        }
        AbsWindow before = wm.getCurrentWindow();
        MessageBus.getInstance().sendMessageSync(MessageDef.MSG_OPEN_CLOUD_SYNC_SETTING_PAGE_WINDOW, 0, 0,
                entry == null ? null : String.valueOf(entry));
        AbsWindow after = wm.getCurrentWindow();
        mSyncWindow = after != before ? after : null;
    }

    private void removeSyncPage() {
        WindowManager2 wm = getWindowManager();
        AbsWindow window = mSyncWindow;
        mSyncWindow = null;
        if (window != null && wm != null && wm.isWindowInCurrentStack(window)) {
            wm.popWindowFromCurrentStack(window, true);
        }
    }
}
