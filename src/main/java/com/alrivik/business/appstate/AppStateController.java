package com.alrivik.business.appstate;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Message;

import com.alrivik.ui.base.controller.AbstractController;
import com.alrivik.util.AppContextProvider;
import com.ucweb.common.util.msg.NotificationDef;

/**
 * Keeps the account side of the app state: whether a user is logged in and when that last
 * changed, in the app's preferences, so that it is known from the start of the next run.
 */
public class AppStateController extends AbstractController {

    private static final String PREFS = "app_state";
    private static final String KEY_LOGGED_IN = "logged_in";
    private static final String KEY_CHANGED_AT = "account_changed_at";

    @Override
    public void onNotification(int what, Message msg) {
        if (what == NotificationDef.ACCOUNT_LOGIN_SUCCESS) {
            save(true);
        } else if (what == NotificationDef.ACCOUNT_LOGOUT_SUCCESS) {
            save(false);
        }
    }

    private static void save(boolean loggedIn) {
        Context context = AppContextProvider.getContext();
        if (context == null) {
            return;
        }
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        prefs.edit().putBoolean(KEY_LOGGED_IN, loggedIn).putLong(KEY_CHANGED_AT, System.currentTimeMillis()).apply();
    }

}
