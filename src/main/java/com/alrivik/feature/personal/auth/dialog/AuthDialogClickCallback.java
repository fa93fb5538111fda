/*
 * Turns the dialog's buttons into a yes/no answer on a ValueCallback. The positive button first
 * logs the bind-confirm statistic with the dialog's parameters and then delivers true. The
 * negative button delivers false, any other button value delivers nothing, and the method returns
 * false in every case.
 */
package com.alrivik.feature.personal.auth.dialog;

import android.webkit.ValueCallback;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.personal.auth.AuthStatDefine;
import com.alrivik.ui.prodialog.ProDialog3;
import com.alrivik.ui.prodialog.ProDialogClickListener;

public final class AuthDialogClickCallback implements ProDialogClickListener {
    public final MobileAuthDialog dialog;
    public final ValueCallback callback;

    public AuthDialogClickCallback(MobileAuthDialog dialog, ValueCallback callback) {
        this.dialog = dialog;
        this.callback = callback;
    }

    @Override
    public final boolean onDialogClick(ProDialog3 dialog, int whichButton, Object extra) {
        MobileAuthDialog d = this.dialog;
        ValueCallback callback = this.callback;
        if (whichButton == ProDialog3.BUTTON_POSITIVE) {
            StatAgent.logClick(AuthStatDefine.bindConfirmStat, d.getStatParams());
            callback.onReceiveValue(true);
        } else if (whichButton == ProDialog3.BUTTON_NEGATIVE) {
            callback.onReceiveValue(false);
        }
        return false;
    }
}
