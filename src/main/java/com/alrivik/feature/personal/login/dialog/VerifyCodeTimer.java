/*
 * Drives the retry button of a MobileBindingDialog through that dialog's static accessors. Each
 * tick relabels the button with the retry text and the seconds left. Finishing restores the
 * button's full-colour background, its plain label and its enabled state.
 */
package com.alrivik.feature.personal.login.dialog;

import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.RoundRectDrawable;

import countdown.CountDownHelper;
import util.DimenUtil;

/**
 * Countdown for the MobileBindingDialog retry button. The label shows whole seconds left, so 42500 ms
 * shows "(42)".
 */
class VerifyCodeTimer extends CountDownHelper {
    /**
     * The dialog whose button is updated, reached only through its static accessors.
     */
    final MobileBindingDialog dialog;
    VerifyCodeTimer(MobileBindingDialog dialog, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.dialog = dialog;
    }
    @Override
    public void onTick(long millisUntilFinished) {
        MobileBindingDialog.getRetrieveIdCodeButton(dialog).setText(MobileBindingDialog.getAgainVerifCodeText(dialog) + "(" + millisUntilFinished / 1000L + ")");
    }

    @Override
    public void onFinish() {
        MobileBindingDialog.getRetrieveIdCodeButton(dialog).setBackground(new RoundRectDrawable(DimenUtil.dpToPx(12.0F), ResourceUtil.getColor("default_purpleblue")));
        MobileBindingDialog.getRetrieveIdCodeButton(dialog).setText(MobileBindingDialog.getAgainVerifCodeText(dialog));
        MobileBindingDialog.getRetrieveIdCodeButton(dialog).setEnabled(true);
        // cancel() runs after the button has been restored, so the label is reset before the
        // helper is stopped.
        cancel();
    }
}
