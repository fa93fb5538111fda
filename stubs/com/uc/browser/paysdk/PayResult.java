/*
 * Stand-in for the pay SDK (com.uc.browser.paysdk), a billing service that no public registry
 * serves. This build has no pay channel: no pay service is registered, no pay info is made, and
 * every payment ends unpaid.
 */
package com.uc.browser.paysdk;

import java.util.Map;

/** How a payment ended, for the order it was for. */
public abstract class PayResult {
    public enum PAY_RESULT {
        PAY_SUCCESS(0),
        PAY_CANCEL(1),
        PAY_ERROR(2),
        PAY_NOT_INSTALL(3),
        PAY_INVALID_PARAM(4),
        NO_PERMISSION(5);

        private final int value;

        PAY_RESULT(int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }
    }

    private final PayInfo payInfo;

    protected PayResult(PayInfo payInfo) {
        this.payInfo = payInfo;
    }

    public PayInfo getPayInfo() {
        return payInfo;
    }

    public abstract PAY_RESULT getPayResult();

    /** The same as getPayResult(). */
    public PAY_RESULT getResult() {
        return getPayResult();
    }

    public String getMessage() {
        return null;
    }

    /** The raw result the pay channel gave, or null. */
    public Map<String, String> getResultMap() {
        return null;
    }

    public String getOrderNum() {
        return payInfo != null ? payInfo.getOrderId() : null;
    }

    /** A payment that failed before or inside the pay channel. */
    public static class ErrorResult extends PayResult {
        public ErrorResult(PayInfo payInfo) {
            super(payInfo);
        }

        @Override
        public PAY_RESULT getPayResult() {
            return PAY_RESULT.PAY_ERROR;
        }

        @Override
        public String getMessage() {
            return "pay error";
        }
    }

    /** A payment the user cancelled. */
    public static class CancelResult extends PayResult {
        public CancelResult(PayInfo payInfo) {
            super(payInfo);
        }

        @Override
        public PAY_RESULT getPayResult() {
            return PAY_RESULT.PAY_CANCEL;
        }

        @Override
        public String getMessage() {
            return "pay cancelled";
        }
    }
}
