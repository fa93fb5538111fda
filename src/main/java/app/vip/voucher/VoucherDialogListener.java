package app.vip.voucher;

import locator.BaseView;

/**
 * 优惠券选择弹窗监听
 */
public interface VoucherDialogListener extends BaseView {

    /**
     * 关闭优惠券选择弹窗
     */
    void onVoucherClosed();

}
