/*
 * Implements the member payment operations behind OrderController. startPayment takes the
 * third-party pay fields out of an order's pay info and chooses a channel from the method type. It
 * then hands the order to NovelPayManager, with a forwarder that reports the outcome to the pool.
 * pay runs the pay.createUCOrder JS API and turns each kind of result into a ResultHolder code.
 * The remaining methods check login, whether the app package is installed and whether payment is
 * available, or open agreement pages through the deeplink router.
 */
package app.novel.bridge;

import android.app.Activity;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.member.order.MemberOpenController;
import app.pay.beans.PayResultCallback;
import app.request.DeeplinkRouter;
import apputil.AppInstallUtil;
import auth.sms.OrderController;
import auth.sms.PayParamsBuilder;
import auth.sms.ResultHolder;
import com.norveza.platform.member.model.bean.order.OrderInfo;
import com.uc.base.jssdk.JSApiResult;
import com.uc.sdk.cms.CMSService;
import appcontext.AppContextHolder;
import jsapi.JsApiCallback;
import memberpay.MemberPayHost;
import novelpay.NovelPayManager;
import novelpay.PayJsApiHandler;
import payenv.PayEnvChecker;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 会员支付桥梁，负责处理会员支付相关操作。
 */
public class VipPayBridge implements OrderController {
    /**
     * orderId is the caller's own id and is checked and passed on separately from the order's id
     * in orderInfo. Both must be non-empty for payment to start.
     */
    @Override
    public void startPayment(String orderId, double amount, int paymentMethodType,
            @NonNull OrderInfo orderInfo, MemberPayHost.PayOutcome pool) {

        String payInfoStr = orderInfo.getPayInfo().getPayInfoStr();
        String realOrderId = orderInfo.getOrderId();

        String thirdPayInfo = null;
        String tokenValue = null;
        String tradeId = null;
        try {
            // optString returns an empty string for missing keys, and a parse failure leaves the
            // values null. Either way, the emptiness check below rejects the order instead of
            // starting a payment.
            JSONObject thirdPayInfoJson = new JSONObject(payInfoStr);
            thirdPayInfo = thirdPayInfoJson.optString("third_pay_info");
            tokenValue = thirdPayInfoJson.optString("token");
            tradeId = thirdPayInfoJson.optString("trade_id");
        } catch (JSONException ignore) {
            // 支付信息无法解析时，下方的参数检查会报告参数错误
        }

        String payType;
        // Only the value 1 selects ALIPAY; every other value, including 0 and negative numbers,
        // selects WEIXIN.
        if (paymentMethodType == 1) {
            payType = "ALIPAY";
        } else {
            payType = "WEIXIN";
        }

        // All six values must be non-empty. payType is always set above, so in practice the check
        // hinges on the order's id, the three pay-info fields and orderId.
        if (!TextUtils.isEmpty(thirdPayInfo) && !TextUtils.isEmpty(realOrderId) && !TextUtils.isEmpty(
                tokenValue) && !TextUtils.isEmpty(tradeId) && !TextUtils.isEmpty(orderId) && !TextUtils.isEmpty(payType)) {
            if ("WEIXIN".equals(payType)) {
                NovelPayManager payManager = NovelPayManager.getInstance();
                Activity activity = (Activity) AppContextHolder.getCurrentActivity();
                // The (long) cast drops any fractional part of amount, so 990.0 is passed as 990
                // and 9.99 as 9.
                payManager.payWithWechat(activity, thirdPayInfo, (long) amount, realOrderId, tradeId, tokenValue,
                        orderId, new PayResultForwarderA(pool));
            } else {
                NovelPayManager payManager = NovelPayManager.getInstance();
                Activity activity = (Activity) AppContextHolder.getCurrentActivity();
                payManager.payWithAlipay(activity, thirdPayInfo, (long) amount, realOrderId, tradeId, tokenValue,
                        orderId, new PayResultForwarderB(pool));
            }
        } else {
            // On rejected parameters, the pool is treated as a MemberOpenController and told the
            // payment failed with code 5. A null pool gets no report.
            if (pool != null) {
                ((MemberOpenController) pool).onPayResult(false, "5", "参数错误");
            }
        }
    }

    /**
     * Login state is read for the current activity held by AppContextHolder.
     */
    @Override
    public boolean isLoggedIn() {
        boolean isLoggined = PayEnvChecker.isLoggedIn(AppContextHolder.getCurrentActivity());
        return isLoggined;
    }

    /**
     * Checks the fixed package name through AppInstallUtil, so the answer depends on what is
     * installed on the device.
     */
    @Override
    public boolean isWechatInstalled() {
        return AppInstallUtil.isInstalled("com.tencent.mm");
    }

    /**
     * Availability is judged by PayEnvChecker against the current activity, like the login check.
     */
    @Override
    public boolean isPayAvailable() {
        return PayEnvChecker.isPayAvailable(AppContextHolder.getCurrentActivity());
    }

    /**
     * Results go back only when the callback is non-null. A null JS result gives -1. Otherwise the
     * result JSON is read for code, msg and type.
     */
    @Override
    public void pay(@NonNull PayParamsBuilder payParamsBuilder, PayResultCallback callback) {

        new PayJsApiHandler().execute("pay.createUCOrder", payParamsBuilder.build(), 0, null, new JsApiCallback() {
            @Override
            public void onResult(JSApiResult jsApiResult) {
                if (callback != null) {
                    if (jsApiResult == null) {
                        callback.invoke(ResultHolder.create(-1, "result is null"));
                    } else {
                        // On a status other than OK, a real code (not -1) whose type is not order
                        // is passed through, so {"code":3,"msg":"m","type":"pay"} gives 3 with m.
                        // A missing code, or type order, gives 201 with the message.
                        if (jsApiResult.getStatus() != JSApiResult.JsResultStatus.OK) {
                            try {
                                JSONObject jsonObject = new JSONObject(jsApiResult.getResult());
                                int code = jsonObject.optInt("code", -1);
                                String msg = jsonObject.optString("msg");
                                String type = jsonObject.optString("type");
                                if (code != -1 && !TextUtils.equals("order", type)) {
                                    callback.invoke(ResultHolder.create(code, msg));
                                } else {
                                    callback.invoke(ResultHolder.create(201, msg));
                                }
                            } catch (Exception e) {
                                callback.invoke(ResultHolder.create(-1, "unknown error"));
                            }
                        } else {
                            // On an OK status, the same rule decides: a real code with a type
                            // other than order is passed on with no extra argument. Anything else
                            // is answered with 200 and a new Payload.
                            try {
                                JSONObject jsonData = new JSONObject(jsApiResult.getResult());
                                int code = jsonData.optInt("code", -1);
                                String msg = jsonData.optString("msg");
                                String type = jsonData.optString("type");
                                if (code != -1 && !TextUtils.equals("order", type)) {
                                    callback.invoke(ResultHolder.createWithArg(code, msg, null));
                                } else {
                                    String bizId = jsonData.optString("biz_id");
                                    String payType = jsonData.optString("pay_type");
                                    String token = jsonData.optString("token");
                                    String order = jsonData.optString("order_id");
                                    String tradeId = jsonData.optString("trade_id");
                                    String thirdPayInfo = jsonData.optString("third_pay_info");
                                    ResultHolder.Payload payload = new ResultHolder.Payload();
                                    callback.invoke(ResultHolder.createWithPayload(200, payload));
                                }
                            } catch (Exception e) {
                                callback.invoke(ResultHolder.create(-1, "unknown error"));
                            }

                        }
                    }
                }
            }
        });

    }

    /**
     * Opens the member service agreement page. It reads the vip_procotol_url CMS parameter, with
     * the literal as the fallback passed to getParamConfig. It then builds a novel open_browser
     * native URL carrying that address and a title, and lets the deeplink router handle it.
     */
    @Override
    public void showLoading() {
        String url = CMSService.getInstance().getParamConfig("vip_procotol_url",
                "https://vip.novel.example/agreement/service");
        HashMap<String, Object> extra = new HashMap<>();
        extra.put("url", url);
        extra.put("title", "小说会员服务协议");
        String nativeUrl = ((DeeplinkRouter) DeeplinkRouter.getInstance()).buildNativeUrl("novel", "open_browser", extra);
        ((DeeplinkRouter) DeeplinkRouter.getInstance()).handle(nativeUrl);
    }

    /**
     * Works like showLoading, but reads vip_procotol_renew_url and opens the auto-renewal
     * agreement under its own title.
     */
    @Override
    public void hideLoading() {
        String url = CMSService.getInstance().getParamConfig("vip_procotol_renew_url",
                "https://terms.novel.example/agreement/auto_renew.html");
        HashMap<String, Object> extra = new HashMap<>();
        extra.put("url", url);
        extra.put("title", "小说会员自动续费协议");
        String nativeUrl = ((DeeplinkRouter) DeeplinkRouter.getInstance()).buildNativeUrl("novel", "open_browser", extra);
        ((DeeplinkRouter) DeeplinkRouter.getInstance()).handle(nativeUrl);
    }
}
