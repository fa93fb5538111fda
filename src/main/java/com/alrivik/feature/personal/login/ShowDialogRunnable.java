package com.alrivik.feature.personal.login;

import android.app.Activity;
import android.app.Dialog;

import com.alrivik.feature.personal.login.dialog.NoVerifyCodeDialog;

import appcontext.ActivityHolder;
import appcontext.AppContextHolder;

/**
 * Shows a NoVerifyCodeDialog wrapping dialog and text on the current activity. When no activity is
 * current it uses the application context, which must then be an Activity for the cast to succeed.
 */
public final class ShowDialogRunnable implements Runnable {
    public final Dialog dialog;
    public final String text;

    public ShowDialogRunnable(Dialog dialog, String text) {
        this.dialog = dialog;
        this.text = text;
    }

    @Override
    public final void run() {
        Activity activity = ActivityHolder.getInstance().getCurrentActivity();
        if (activity == null) {
            activity = (Activity) AppContextHolder.getContext();
        }
        NoVerifyCodeDialog loginDialog = new NoVerifyCodeDialog(activity, this.dialog, this.text);
        loginDialog.show();
    }
}
