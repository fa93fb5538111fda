package com.alrivik.feature.personal.login.dialog;

import android.view.View;

/** "Switch way" on the login dialog: leaves the one-tap login for number entry. */
class LoginModeSwitchListener implements View.OnClickListener {

    final LoginDialog dialog;

    LoginModeSwitchListener(LoginDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        LoginDialog.switchToPhoneLogin(dialog);
    }
}
