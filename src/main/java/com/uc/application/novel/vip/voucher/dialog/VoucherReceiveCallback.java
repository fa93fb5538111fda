/*
 * Receives the result of the coupon-notice request started by VoucherReceiveHelper and handles it
 * in a runnable passed to ThreadManager.post(2, ...). Only a notice of type 1 with at least one
 * prize is acted on: the receive dialog is shown if the notice asks for a popup, the helper's
 * per-user daily count is increased, and the registered VoucherDialogListener is told the voucher
 * flow closed.
 */
package com.uc.application.novel.vip.voucher.dialog;

import com.uc.application.novel.operate.QuarkNormalNoticeBean;
import com.ucweb.common.util.thread.ThreadManager;

import appcontext.AppContextHolder;

import app.operation.ResultListener;

import services.ServiceRegistry;

import app.vip.voucher.VoucherDialogListener;

import app.voucher.VoucherReceiveDialog;

/**
 * 代金券弹框回调
 */
public final class VoucherReceiveCallback implements ResultListener {
    public final VoucherReceiveHelper helper;

    public VoucherReceiveCallback(VoucherReceiveHelper helper, String from) {
        this.helper = helper;
    }

    @Override
    public final void onResult(Object value) {
        // The cast expects a notice bean or null. Null is handled by the check inside the
        // runnable, and any other type throws ClassCastException here.
        QuarkNormalNoticeBean bean = (QuarkNormalNoticeBean) value;
        VoucherReceiveHelper helperLocal = this.helper;
        ThreadManager.post(2, new Runnable() {
            @Override
            public void run() {
                QuarkNormalNoticeBean notice = bean;
                if (notice != null && notice.getType() == 1
                        && notice.getPrizeList() != null && notice.getPrizeList().size() > 0) {
                    if (notice.isShowPopup()) {
                        new VoucherReceiveDialog(AppContextHolder.getContext(), notice, "").show();
                    }
                    // The count rises even when isShowPopup is false, so a notice that is received
                    // but not shown still uses one of the day's allowed showings.
                    VoucherReceiveHelper.incrementShowCount(helperLocal);
                    ServiceRegistry.get(VoucherDialogListener.class).onVoucherClosed();
                }
            }
        });
    }
}
