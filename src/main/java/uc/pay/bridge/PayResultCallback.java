/*
 * Wraps a caller's PayCallback so each pay result is adjusted, logged to stats, then forwarded. A
 * pure-sign Alipay result with resultStatus "4001" and unsigned pay info is turned into a cancel
 * result. The result code then picks a success or fail stat, with the type name taken from the pay
 * info or left empty.
 */
package uc.pay.bridge;

import alipay.AlipayPayResult;

import com.uc.browser.paysdk.PayInfo;
import com.uc.browser.paysdk.PayResult;

import java.util.Map;

import pay.PayCallback;

import stats.Stats;

public final class PayResultCallback implements PayCallback {
    public final PayManager payManager;

    public final PayCallback delegate;

    public PayResultCallback(PayManager payManager, PayCallback delegate) {
        this.payManager = payManager;
        this.delegate = delegate;
    }

    @Override
    public final void onResult(PayResult payResult) {
        // Has no effect on the result, but throws NullPointerException here if payManager is null.
        payManager.getClass();
        if (payResult instanceof AlipayPayResult) {
            PayInfo payInfo = payResult.getPayInfo();
            if (payInfo != null
                    && payInfo.getPayType() == PayInfo.PAY_TYPE.ALIPAY_PAY_PURE_SIGN) {
                Map pay_result = payResult.getResultMap();
                if (pay_result != null && "4001".equals(pay_result.get("resultStatus"))) {
                    PayInfo payInfo2 = payResult.getPayInfo();
                    if (!payInfo2.isSigned()) {
                        // E.g. type ALIPAY_PAY_PURE_SIGN, resultStatus "4001", isSigned false: a
                        // CancelResult with the same pay info replaces the original and is logged
                        // below as a PAY_CANCEL fail.
                        payResult = new PayResult.CancelResult(payResult.getPayInfo());
                    }
                }
            }
        }
        if (payResult != null) {
            PayResult.PAY_RESULT pay_result2 = payResult.getResult();
            PayInfo payInfo = payResult.getPayInfo();
            switch (pay_result2) {
                case PAY_SUCCESS:
                    Stats.Pay.onSuccess(payInfo != null ? Stats.Pay.getTypeName(payInfo.getPayType()) : "", payResult.getOrderNum());
                    break;
                case PAY_CANCEL:
                case PAY_NOT_INSTALL:
                case PAY_ERROR:
                case PAY_INVALID_PARAM:
                case NO_PERMISSION:
                    Stats.Pay.onFail(payInfo != null ? Stats.Pay.getTypeName(payInfo.getPayType()) : "", payResult.getOrderNum(), String.valueOf(pay_result2));
                    break;
            }
        }

        // A null result skips the stats but is still passed on.
        PayCallback callback = this.delegate;
        if (callback != null)
            callback.onResult(payResult);
    }
}
