/*
 * Drives a LoginDialog2's retrieve-code button through a countdown. Each tick shows the
 * again-verify text with the seconds left. Finishing gives the button a rounded purple-blue
 * background, restores the plain text and re-enables it. The timer reaches the dialog's private
 * fields through the static accessors on LoginDialog2.
 */
package com.alrivik.feature.personal.login.dialog;

import com.alrivik.ui.resource.ResourceUtil;

import countdown.BaseCountDownTimer;
import util.DimenUtil;

class BackgroundCountDownTimer extends BaseCountDownTimer {
    final LoginDialog2 dialog;

    BackgroundCountDownTimer(LoginDialog2 loginDialog2, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.dialog = loginDialog2;
    }

    @Override
    public void onFinish() {
        int radius = DimenUtil.dp(12.0f);
        LoginDialog2.getRetrieveButton(this.dialog).setBackground(ResourceUtil.getRoundRectDrawable(radius, radius, radius, radius, ResourceUtil.getColor("default_purpleblue")));
        LoginDialog2.getRetrieveButton(this.dialog).setText(LoginDialog2.getAgainVerifyText(this.dialog));
        LoginDialog2.getRetrieveButton(this.dialog).setEnabled(true);
        cancel();
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Integer division floors the value, so 59,400 ms left shows as (59).
        LoginDialog2.getRetrieveButton(this.dialog).setText(LoginDialog2.getAgainVerifyText(this.dialog) + "(" + (millisUntilFinished / 1000) + ")");
    }
}
