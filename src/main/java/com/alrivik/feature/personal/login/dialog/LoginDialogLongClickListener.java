/*
 * On a long press, opens the agreement list of the LoginDialog it was built with, and returns true
 * so the press goes no further.
 */
package com.alrivik.feature.personal.login.dialog;

import android.view.View;

class LoginDialogLongClickListener implements View.OnLongClickListener {

    final LoginDialog dialog;

    LoginDialogLongClickListener(LoginDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public boolean onLongClick(View v) {
        LoginDialog.showAgreementList(dialog);
        return true;
    }
}
