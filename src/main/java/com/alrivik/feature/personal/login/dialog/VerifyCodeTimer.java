package com.alrivik.feature.personal.login.dialog;

import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.RoundRectDrawable;

import timer.TickTimer;
import util.DimenUtil;

/**
 * Countdown for the BindingDialog retry button. The label shows whole seconds left, so 42500 ms
 * shows "(42)".
 */
class VerifyCodeTimer extends TickTimer {
    final BindingDialog dialog;
    VerifyCodeTimer(BindingDialog dialog, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.dialog = dialog;
    }
    @Override
    public void onTick(long millisUntilFinished) {
        BindingDialog.getRetrieveIdCodeButton(dialog).setText(BindingDialog.getAgainVerifCodeText(dialog) + "(" + millisUntilFinished / 1000L + ")");
    }

    @Override
    public void onFinish() {
        // When the countdown ends, the retry button returns to full colour with plain text and is
        // enabled again.
        BindingDialog.getRetrieveIdCodeButton(dialog).setBackground(new RoundRectDrawable(DimenUtil.dpToPx(12.0F), ResourceUtil.getColor("default_purpleblue")));
        BindingDialog.getRetrieveIdCodeButton(dialog).setText(BindingDialog.getAgainVerifCodeText(dialog));
        BindingDialog.getRetrieveIdCodeButton(dialog).setEnabled(true);
        cancel();
    }
}
