/*
 * Drives the resend-code button of a PhoneLoginDialog during a countdown, writing the remaining
 * seconds into its label on each tick and restoring the button when time runs out.
 */
package com.alrivik.feature.personal.login.dialog;

import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.RoundRectDrawable;

import countdown.CountDownHelper;
import dimen.DimenUtils;

/**
 * 重新发送验证码倒计时
 */
class ResendCountDownTimer extends CountDownHelper {
    final PhoneLoginDialog dialog;

    ResendCountDownTimer(PhoneLoginDialog dialog, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.dialog = dialog;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Whole seconds are shown by integer division, so 45300 ms left shows the resend text
        // followed by "(45)".
        PhoneLoginDialog.getIdCodeButton(dialog).setText(PhoneLoginDialog.getAgainVerifCodeText(dialog) + "(" + millisUntilFinished / 1000L + ")");
    }

    @Override
    public void onFinish() {
        // Gives the button back its full-colour rounded background, its plain resend label and its
        // enabled state, so the user can request another code.
        PhoneLoginDialog.getIdCodeButton(dialog).setBackground(new RoundRectDrawable(DimenUtils.dpToPx(12), ResourceUtil.getColor("default_purpleblue")));
        PhoneLoginDialog.getIdCodeButton(dialog).setText(PhoneLoginDialog.getAgainVerifCodeText(dialog));
        PhoneLoginDialog.getIdCodeButton(dialog).setEnabled(true);

        cancel();
    }
}
