/*
 * Stand-in for the pay SDK (com.uc.browser.paysdk), a billing service that no public registry
 * serves. This build has no pay channel: no pay service is registered, no pay info is made, and
 * every payment ends unpaid.
 */
package com.uc.browser.paysdk;

import android.os.Bundle;

import org.json.JSONObject;

import java.util.Iterator;

/**
 * An order to pay: subject, pay type, price (in cents), product and order ids, and the extras
 * the server attached (a JSON object of strings, kept in extras).
 */
public class PayInfo {
    public enum PAY_TYPE {
        ALIPAY_PAY,
        ALIPAY_PAY_SIGN,
        ALIPAY_PAY_PURE_SIGN,
        WECHAT_PAY,
        WECHAT_PAY_SIGN,
        WECHAT_PURE_SIGN
    }

    protected final Bundle extras = new Bundle();
    private final String subject;
    private final PAY_TYPE payType;
    private final long price;
    private final String productId;
    private final String orderId;
    private final String productType;

    public PayInfo(String subject, PAY_TYPE type, long price, String productId, String orderId,
                   String productType, String attachInfo) {
        this.subject = subject;
        this.payType = type;
        this.price = price;
        this.productId = productId;
        this.orderId = orderId;
        this.productType = productType;
        if (attachInfo != null && !attachInfo.isEmpty()) {
            try {
                JSONObject json = new JSONObject(attachInfo);
                for (Iterator<String> it = json.keys(); it.hasNext(); ) {
                    String key = it.next();
                    extras.putString(key, json.optString(key));
                }
            } catch (Exception e) {
                PaySDKLogger.error("PayInfo", "[attach info is not JSON]");
            }
        }
    }

    public String getSubject() {
        return subject;
    }

    public PAY_TYPE getPayType() {
        return payType;
    }

    public long getPrice() {
        return price;
    }

    public String getProductId() {
        return productId;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getProductType() {
        return productType;
    }

    /** Whether the order also signs an agreement (a sign or pure-sign pay type). */
    public boolean isSigned() {
        return payType == PAY_TYPE.ALIPAY_PAY_SIGN || payType == PAY_TYPE.ALIPAY_PAY_PURE_SIGN
                || payType == PAY_TYPE.WECHAT_PAY_SIGN || payType == PAY_TYPE.WECHAT_PURE_SIGN;
    }
}
