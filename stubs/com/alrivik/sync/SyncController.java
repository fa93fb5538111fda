/*
 * Stand-in for the controller of the cloud sync service. Without a sync server there is nothing
 * to start on login or to show; the controller only keeps the account state it is told about.
 */
package com.alrivik.sync;

import android.os.Message;

import com.alrivik.ui.base.controller.BaseController;
import com.ucweb.common.util.msg.NotificationDef;

/** Controller of cloud sync; without a server it only follows the login state. */
public class SyncController extends BaseController {

    private boolean mLoggedIn;

    @Override
    public void onNotification(int what, Message msg) {
        if (what == NotificationDef.ACCOUNT_LOGIN_SUCCESS) {
            mLoggedIn = true;
        } else if (what == NotificationDef.ACCOUNT_LOGOUT_SUCCESS) {
            mLoggedIn = false;
        }
    }

    public boolean isLoggedIn() {
        return mLoggedIn;
    }
}
