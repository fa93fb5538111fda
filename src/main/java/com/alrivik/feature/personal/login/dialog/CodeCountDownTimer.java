/*
 * Counts down on a LoginDialog2's retrieve-code button, adding the whole seconds left to the
 * again-verify text on each tick. On finish it sets the text colour back to purple-blue, restores
 * the plain text and re-enables the button. LoginDialog2 starts this timer from showSmsError.
 */
package com.alrivik.feature.personal.login.dialog;

import com.alrivik.ui.resource.ResourceUtil;

import countdown.BaseCountDownTimer;

class CodeCountDownTimer extends BaseCountDownTimer {
    final LoginDialog2 dialog;

    CodeCountDownTimer(LoginDialog2 loginDialog2, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.dialog = loginDialog2;
    }

    @Override
    public void onFinish() {
        LoginDialog2.getRetrieveButton(this.dialog).setTextColor(ResourceUtil.getColor("default_purpleblue"));
        LoginDialog2.getRetrieveButton(this.dialog).setText(LoginDialog2.getAgainVerifyText(this.dialog));
        LoginDialog2.getRetrieveButton(this.dialog).setEnabled(true);
        cancel();
    }

    @Override
    public void onTick(long millisUntilFinished) {
        LoginDialog2.getRetrieveButton(this.dialog).setText(LoginDialog2.getAgainVerifyText(this.dialog) + "(" + (millisUntilFinished / 1000) + ")");
    }
}
