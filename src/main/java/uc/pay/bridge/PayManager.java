/*
 * Starts Alipay and WeChat payments through the pay SDK. Each entry point logs a start stat and
 * builds the pay info from the order fields. If that yields null, it reports an error result
 * straight to the caller and logs a fail stat. Otherwise it passes the pay info to the SDK's
 * service for that type, wrapped in a PayResultCallback that logs the outcome and forwards it to
 * the caller's callback. The single instance lives in a holder class whose static block registers
 * the SDK's adapters, so they are set on the first getInstance call, before any payment.
 */
package uc.pay.bridge;

import alipay.AlipayPayInfo;
import alipay.AlipayService;

import android.app.Activity;

import com.uc.browser.paysdk.PayInfo;
import com.uc.browser.paysdk.PayInfoFactory;
import com.uc.browser.paysdk.PayResult;
import com.uc.browser.paysdk.PaySdk;

import pay.PayCallback;
import pay.PayService;

import payadapter.PayEnvAdapter;
import payadapter.PayLogAdapter;
import payadapter.PayNetworkAdapter;
import payadapter.PayStatAdapter;
import payadapter.PayThreadAdapter;
import payadapter.PayUiAdapter;

import stats.Stats;

import wechatpay.WechatPayInfo;
import wechatpay.WechatPayService;

public class PayManager {
    /**
     * The first call loads SingletonHolder, whose static block runs once and registers the SDK
     * adapters before the instance is returned.
     */
    public static PayManager getInstance() {
        return SingletonHolder.getInstance();
    }

    public void payByAlipay(Activity activity, String appKey, long orderId, String orderNum, String body, String subject, String statInfo, final PayCallback callback) {
        PayInfo.PAY_TYPE payType = PayInfo.PAY_TYPE.ALIPAY_PAY;
        // The start stat comes first, keyed by type name and order number, so the fail stats below
        // follow it for the same order.
        Stats.Pay.onStart(Stats.Pay.getTypeName(payType), orderNum);
        AlipayPayInfo payInfo = PayInfoFactory.createAlipayInfo(appKey, payType, orderId, orderNum, body, subject, statInfo);
        if (payInfo == null) {
            // The error result carries no pay info and skips PayResultCallback, so the fail stat
            // has to be logged here by hand.
            callback.onResult(new PayResult.ErrorResult(null));
            Stats.Pay.onFail(Stats.Pay.getTypeName(payType), orderNum, "pay info empty.");
            return;
        }
        PayService payService = (AlipayService) PaySdk.getInstance().getService(AlipayService.class);
        if (payService != null) {
            payService.pay(activity, payInfo, new PayResultCallback(this, callback));
        } else {
            Stats.Pay.onFail(Stats.Pay.getTypeName(payType), orderNum, "pay service is null.");
        }
    }

    public void payByWechat(Activity activity, String appKey, long orderId, String orderNum, String body, String subject, String statInfo, final PayCallback callback) {
        PayInfo.PAY_TYPE payType = PayInfo.PAY_TYPE.WECHAT_PAY;
        Stats.Pay.onStart(Stats.Pay.getTypeName(payType), orderNum);
        WechatPayInfo payInfo = PayInfoFactory.createWechatPayInfo(appKey, payType, orderId, orderNum, body, subject, statInfo);
        if (payInfo == null) {
            callback.onResult(new PayResult.ErrorResult(null));
            Stats.Pay.onFail(Stats.Pay.getTypeName(payType), orderNum, "pay info empty.");
            return;
        }
        WechatPayService payService = PaySdk.getInstance().getService(WechatPayService.class);
        // As on the Alipay path, PayResultCallback logs the result stat before the caller's
        // callback sees it.
        payService.pay(activity, payInfo, new PayResultCallback(this, callback));
    }

    static class SingletonHolder {
        private static final PayManager INSTANCE;

        static {
            // INSTANCE is only assigned after all six adapters are set.
            PayManager instance = new PayManager();
            // Register the adapters the pay SDK relies on
            PaySdk.getInstance().setThreadAdapter(new PayThreadAdapter());
            PaySdk.getInstance().setLogAdapter(new PayLogAdapter());
            PaySdk.getInstance().setEnvAdapter(new PayEnvAdapter());
            PaySdk.getInstance().setNetworkAdapter(new PayNetworkAdapter());
            PaySdk.getInstance().setStatAdapter(new PayStatAdapter());
            PaySdk.getInstance().setUiAdapter(new PayUiAdapter());
            INSTANCE = instance;
        }

        static PayManager getInstance() {
            return INSTANCE;
        }
    }
}
