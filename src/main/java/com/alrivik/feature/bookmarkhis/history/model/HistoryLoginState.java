package com.alrivik.feature.bookmarkhis.history.model;

import com.alrivik.feature.account.AccountManager;

import java.util.Calendar;

import fv2.KeyValueStore;

/**
 * Whether the history page may ask a logged-out user to log in (so that the history syncs): at most
 * once a day, and never to a logged-in user.
 */
public final class HistoryLoginState {

    static final String KEY_LAST_SHOWN = "history_login_dialog_last_shown";

    private static final HistoryLoginState INSTANCE = new HistoryLoginState();

    private HistoryLoginState() {
    }

    public static HistoryLoginState getInstance() {
        return INSTANCE;
    }

    public boolean shouldShowLoginDialog() {
        if (AccountManager.getInstance().isLogin()) {
            return false;
        }
        long last = KeyValueStore.getLong(KEY_LAST_SHOWN, 0L);
        return last <= 0L || !sameDay(last, System.currentTimeMillis());
    }

    /** The login dialog was shown now. */
    public void onLoginDialogShown() {
        KeyValueStore.putLong(KEY_LAST_SHOWN, System.currentTimeMillis());
    }

    private static boolean sameDay(long a, long b) {
        Calendar ca = Calendar.getInstance();
        ca.setTimeInMillis(a);
        Calendar cb = Calendar.getInstance();
        cb.setTimeInMillis(b);
        return ca.get(Calendar.YEAR) == cb.get(Calendar.YEAR)
                && ca.get(Calendar.DAY_OF_YEAR) == cb.get(Calendar.DAY_OF_YEAR);
    }
}
