/*
 * Runs a countdown on a MobileAuthDialog's confirm button. Each tick shows the button text
 * followed by the whole seconds left; 4500 ms gives "(4)" because of integer division. On finish
 * the button gets a 12 dp rounded background in the "default_purpleblue" color, its plain text,
 * and is enabled. The timer then cancels itself.
 */
package com.alrivik.feature.personal.auth.dialog;

import android.annotation.SuppressLint;

import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.RoundRectDrawable;

import countdown.CountDownHelper;
import util.DimenUtil;

class CountdownTimer extends CountDownHelper {
    final MobileAuthDialog dialog;

    CountdownTimer(MobileAuthDialog dialog, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.dialog = dialog;
    }

    @Override
    public void onFinish() {
        MobileAuthDialog dialog = this.dialog;
        MobileAuthDialog.getConfirmButton(dialog).setBackground(
                new RoundRectDrawable(
                        DimenUtil.dp(12), ResourceUtil.getColor("default_purpleblue")));
        MobileAuthDialog.getConfirmButton(dialog).setText(MobileAuthDialog.getButtonText(dialog));
        MobileAuthDialog.getConfirmButton(dialog).setEnabled(true);
        cancel();
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void onTick(long millisUntilFinished) {
        MobileAuthDialog dialog = this.dialog;
        MobileAuthDialog.getConfirmButton(dialog).setText(
                MobileAuthDialog.getButtonText(dialog) + "(" + (millisUntilFinished / 1000) + ")"
        );
    }
}
