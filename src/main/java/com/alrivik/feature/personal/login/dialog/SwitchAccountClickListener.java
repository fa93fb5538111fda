package com.alrivik.feature.personal.login.dialog;

import android.view.View;

/** "Switch account" on the login dialog: another account is logged in by number entry. */
class SwitchAccountClickListener implements View.OnClickListener {

    final LoginDialog dialog;

    SwitchAccountClickListener(LoginDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        LoginDialog.switchToPhoneLogin(dialog);
    }
}
