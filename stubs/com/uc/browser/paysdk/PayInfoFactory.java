/*
 * Stand-in for the pay SDK (com.uc.browser.paysdk), a billing service that no public registry
 * serves. This build has no pay channel: no pay service is registered, no pay info is made, and
 * every payment ends unpaid.
 */
package com.uc.browser.paysdk;

/** Makes the pay info of an order for a pay channel; without a channel, there is none (null). */
public final class PayInfoFactory {
    private PayInfoFactory() {
    }

    public static alipay.AlipayPayInfo createAlipayInfo(String appKey, PayInfo.PAY_TYPE type, long orderId,
                                                        String orderNum, String body, String subject, String statInfo) {
        PaySDKLogger.error("PayInfoFactory", "[no alipay channel]");
        return null;
    }

    public static wechatpay.WechatPayInfo createWechatPayInfo(String appKey, PayInfo.PAY_TYPE type, long orderId,
                                                              String orderNum, String body, String subject, String statInfo) {
        PaySDKLogger.error("PayInfoFactory", "[no wechat channel]");
        return null;
    }
}
