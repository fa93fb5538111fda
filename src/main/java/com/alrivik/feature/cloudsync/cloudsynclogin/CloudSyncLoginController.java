/*
 * Opens and closes the account login window on the cloud sync flow's behalf; CloudSyncController
 * sends the show message when cloud sync is asked for without an account, and the remove message
 * once login succeeds. The login window is asked for as a cloud-assets login and bind source, with
 * login required and auto dismiss on.
 */
package com.alrivik.feature.cloudsync.cloudsynclogin;

import android.os.Message;

import com.alrivik.business.stat.ut.AccountDefine;
import com.alrivik.feature.account.AccountManager;
import com.alrivik.feature.personal.mianpage.AccountPageConfig;
import com.alrivik.ui.base.controller.BaseController;
import com.ucweb.common.util.msg.MessageDef;

import messaging.MessageBus;

/**
 * The login page of cloud sync: MSG_CLOUD_SYNC_LOGIN_SHOW opens the account login for the cloud
 * assets, MSG_CLOUD_SYNC_LOGIN_REMOVE closes it.
 */
public class CloudSyncLoginController extends BaseController {

    /**
     * Set only when this controller asked for the login window, so a remove message dismisses
     * nothing it did not open.
     */
    private boolean mShowing;

    @Override
    public void onMessage(int what, Message msg) {
        if (what == MessageDef.MSG_CLOUD_SYNC_LOGIN_SHOW) {
            // A logged-in user gets no login window, and mShowing is left as it was.
            if (AccountManager.getInstance().isLogin()) {
                return;
            }
            AccountPageConfig config = new AccountPageConfig();
            config.setAccountDefine(new AccountDefine<>(AccountDefine.Style.DEFAULT,
                    AccountDefine.CallMethod.MSG,
                    AccountDefine.LoginSource.SET_CLOUDASSETS,
                    AccountDefine.BindSource.SET_CLOUDASSETS));
            config.setNeedsLogin(true);
            config.setAutoDismiss(true);
            mShowing = true;
            MessageBus.getInstance().sendMessage(MessageDef.MSG_SHOW_PERSONAL_LOGIN_WINDOW, 0, 0, config);
        } else if (what == MessageDef.MSG_CLOUD_SYNC_LOGIN_REMOVE) {
            // Clearing the flag first makes a second remove message send no further dismiss.
            if (mShowing) {
                mShowing = false;
                MessageBus.getInstance().sendEmptyMessage(MessageDef.MSG_DISMISS_PERSONAL_LOGIN_WINDOW);
            }
        }
    }
}
