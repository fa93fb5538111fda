/*
 * Handles taps on the widget's voucher row: a tap within 500 ms of the last accepted one is
 * dropped, otherwise the tap is tracked and a signed-out user is sent to login, while a signed-in
 * user gets the checkout dialog.
 */
package com.uc.application.novel.vip.voucher;

import android.view.View;

import com.uc.application.novel.adapter.NovelSDKEngine;

import novel.member.MemberPageTracker;

class CashierVoucherClickListener implements View.OnClickListener {

    final CashierVoucherWidget widget;

    CashierVoucherClickListener(CashierVoucherWidget widget) {
        this.widget = widget;
    }

    @Override
    public void onClick(View v) {
        long currentTime = System.currentTimeMillis();
        // lastClickTime starts at 0, so the first tap always passes; only accepted taps move the
        // 500 ms window.
        if(currentTime - widget.lastClickTime < 500) {
            return;
        }

        widget.lastClickTime = System.currentTimeMillis();
        MemberPageTracker.trackVoucherClick();
        if (!NovelSDKEngine.getInstance().getSessionService().isLogin()) {
            NovelSDKEngine.getInstance().getSessionService().login("checkout");
        } else {
            widget.showCheckoutDialog();
        }
    }
}
