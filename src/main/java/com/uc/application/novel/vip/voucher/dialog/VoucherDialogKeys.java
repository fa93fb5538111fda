package com.uc.application.novel.vip.voucher.dialog;

import app.operation.Action2;

/** The operation action of the voucher dialog. */
public final class VoucherDialogKeys {
    public static final Action2<Object> key = new Action2<>("VoucherDialog");

    private VoucherDialogKeys() {
    }
}
