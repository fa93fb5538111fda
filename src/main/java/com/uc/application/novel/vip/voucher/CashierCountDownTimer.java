/*
 * Drives the countdown of a CashierVoucherWidget's voucher row: each tick writes the formatted
 * remaining time into the widget's countdownText, and on finish it shows the expired label and
 * hides descText. The widget creates, starts and cancels it.
 */
package com.uc.application.novel.vip.voucher;

import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;

import novel.member.CountdownTimers;

class CashierCountDownTimer extends CountDownTimer {

    final CashierVoucherWidget widget;

    CashierCountDownTimer(CashierVoucherWidget widget, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.widget = widget;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        String s = CountdownTimers.format(millisUntilFinished);
        widget.countdownText.setText(s);
        Log.e("VipCountDown", "onTick:" + s);
    }

    @Override
    public void onFinish() {
        widget.countdownText.setVisibility(View.VISIBLE);
        widget.countdownText.setText("已过期");
        widget.descText.setVisibility(View.GONE);
    }
}
