/*
 * Runs the voucher expiry countdown. Each tick writes the remaining time, as formatted by
 * CountdownTimers.format, into the dialog's countdown text view, and finishing replaces that text
 * with the expired label.
 */
package app.voucher;

import android.os.CountDownTimer;
import android.util.Log;

import novel.member.CountdownTimers;

class ExpireCountDownTimer extends CountDownTimer {
    final VoucherReceiveDialog dialog;

    ExpireCountDownTimer(VoucherReceiveDialog voucherReceiveDialog, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.dialog = voucherReceiveDialog;
    }

    @Override // android.os.CountDownTimer
    public void onTick(long millisUntilFinished) {
        String text = CountdownTimers.format(millisUntilFinished);
        VoucherReceiveDialog.getCountdownView(this.dialog).setText(text);
        Log.e("VipCountDown", "onTick item" + text);
    }

    @Override // android.os.CountDownTimer
    public void onFinish() {
        // This is the same expired label the dialog sets directly when the expiry has already
        // passed at construction.
        VoucherReceiveDialog.getCountdownView(this.dialog).setText("已过期");
    }
}
