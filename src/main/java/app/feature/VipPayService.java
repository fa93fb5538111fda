/*
 * Implements OrderPayer for novel membership. Two methods report VIP and paying state from
 * VipStatusChecker, and two open agreement pages through the deeplink router. createOrder turns a
 * server-issued OrderInfo into a native WEIXIN or ALIPAY payment through PayManager. payOrder runs
 * the pay.createUCOrder JS API and maps its JSApiResult into a ResultWrapper. Every public method
 * first consults the static ISurgeon hook under its own key and, when InstrumentAPI.support
 * accepts it, lets surgeon$dispatch handle the call. No other fields are kept, so the methods need
 * no particular call order.
 */
package app.feature;

import android.app.Activity;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.norveza.platform.member.model.bean.order.OrderInfo;
import com.uc.base.jssdk.JSApiResult;
import com.uc.sdk.cms.CMSService;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import app.auth.OrderPayer;
import app.auth.PayParamsBuilder;
import app.auth.ResultWrapper;
import app.deeplink.DeeplinkRouter;
import app.novel.obveren.PayResultCallback;
import appcontext.AppContextHolder;
import jsapi.JsApiCallback;
import pay.bridge.PayJsHandler;
import uc.pay.bridge.PayManager;
import vipinfo.VipInfoCallback;
import vippay.PayCallbackHandler;
import vipstatus.VipStatusChecker;

public class VipPayService implements OrderPayer {
    private static transient ISurgeon $surgeonFlag;

    @Override
    public boolean isVipEnabled() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "4")) {
            return (Boolean) surgeon.surgeon$dispatch("4", new Object[]{this});
        }
        // Both status checks read from the context held by AppContextHolder on every call; nothing
        // is cached here.
        return VipStatusChecker.isVip(AppContextHolder.getContext());
    }

    @Override
    public boolean isPaying() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "3")) {
            return (Boolean) surgeon.surgeon$dispatch("3", new Object[]{this});
        }
        return VipStatusChecker.isPaying(AppContextHolder.getContext());
    }

    @Override
    public void cancel() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "5")) {
            surgeon.surgeon$dispatch("5", new Object[]{this});
            return;
        }
        // The agreement URL is read from the CMS parameter vip_procotol_url, with the inline URL
        // given as the second argument.
        String protocolUrl = CMSService.getInstance().getParamConfig("vip_procotol_url", "https://pay.example/apps/cloud_pay/routes/FXi3_ye4i?param_str=dsdnfrpfbivesscpgimibtbmnijblauputogpintnwktprchmt&biz_str=S%3Acustom|C%3Atitlebar_hover_2&&contentRecom=1");
        HashMap<String, Object> data = new HashMap<>();
        data.put("url", protocolUrl);
        data.put("title", "小说会员服务协议");
        // The URL and a page title are packed into a native deeplink for the novel open_browser
        // action, which is then passed to the router's canHandle.
        String deeplink = ((DeeplinkRouter) DeeplinkRouter.getInstance()).buildNativeUri("novel", "open_browser", data);
        ((DeeplinkRouter) DeeplinkRouter.getInstance()).canHandle(deeplink);
    }

    @Override
    public void close() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "6")) {
            surgeon.surgeon$dispatch("6", new Object[]{this});
            return;
        }
        // Same flow as cancel, but for the auto-renewal agreement, using the
        // vip_procotol_renew_url parameter and its own title.
        String protocolUrl = CMSService.getInstance().getParamConfig("vip_procotol_renew_url", "https://terms.example/legal-agreement/terms/c_end_product_protocol/20250617171837988/20250617171837988.html");
        HashMap<String, Object> data = new HashMap<>();
        data.put("url", protocolUrl);
        data.put("title", "小说会员自动续费协议");
        String deeplink = ((DeeplinkRouter) DeeplinkRouter.getInstance()).buildNativeUri("novel", "open_browser", data);
        ((DeeplinkRouter) DeeplinkRouter.getInstance()).canHandle(deeplink);
    }

    @Override
    public void createOrder(String bookId, double price, int payType, @NonNull OrderInfo orderInfo, VipInfoCallback.PayCallbackListener payCallbackListener) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this, bookId, price, payType, orderInfo, payCallbackListener});
            return;
        }
        // orderInfo is @NonNull and must carry pay info, because getPayInfo().getPayInfoStr() is
        // dereferenced without a check.
        String orderString = orderInfo.getPayInfo().getPayInfoStr();
        String orderId = orderInfo.getOrderId();
        String thirdPayInfo = null;
        String token = null;
        String tradeId = null;
        // The pay info string is parsed as JSON for third_pay_info, token and trade_id. Malformed
        // JSON leaves all three null, and a missing key makes optString return an empty string.
        // Either way the validity check below rejects the order.
        try {
            JSONObject orderObject = new JSONObject(orderString);
            thirdPayInfo = orderObject.optString("third_pay_info");
            token = orderObject.optString("token");
            tradeId = orderObject.optString("trade_id");
        } catch (JSONException ignored) {
        }
        String bizId = bookId;
        // payType 1 selects ALIPAY; every other value, including 0 or 2, selects WEIXIN, so
        // payChannel is never empty.
        String payChannel = payType == 1 ? "ALIPAY" : "WEIXIN";
        // 检查参数合法性
        boolean legalParams = !TextUtils.isEmpty(thirdPayInfo) && !TextUtils.isEmpty(orderId)
                && !TextUtils.isEmpty(token) && !TextUtils.isEmpty(tradeId) && !TextUtils.isEmpty(bizId)
                && !TextUtils.isEmpty(payChannel);
        // On any empty field no payment starts. The listener must then be a PayCallbackHandler for
        // the cast to succeed, and it receives failure with code "5". A null listener means the
        // rejection is silent.
        if (!legalParams) {
            if (payCallbackListener != null) {
                ((PayCallbackHandler) payCallbackListener).notifyResult(false, "5", "参数错误");
            }
            return;
        }

        // The Activity comes from the hook under key "7" when supported. Otherwise the context
        // from AppContextHolder is cast to Activity, so that holder must then contain an Activity
        // or the cast throws.
        ISurgeon activitySurgeon = $surgeonFlag;
        if ("WEIXIN".equals(payChannel)) {
            // price is cast to long here, so a price of 9.9 reaches PayManager as 9 and any
            // fraction is dropped.
            PayManager.getInstance().payByWechat(
                    InstrumentAPI.support(activitySurgeon, "7")
                            ? (Activity) activitySurgeon.surgeon$dispatch("7", new Object[]{this})
                            : (Activity) AppContextHolder.getContext(),
                    thirdPayInfo,
                    (long) price,
                    orderId,
                    tradeId,
                    token,
                    bizId,
                    new WeChatPayCallback(payCallbackListener)
            );
        } else {
            // The ALIPAY branch passes the same arguments and differs only in the PayManager
            // method and the AlipayPayCallback wrapper around the listener.
            PayManager.getInstance().payByAlipay(
                    InstrumentAPI.support(activitySurgeon, "7")
                            ? (Activity) activitySurgeon.surgeon$dispatch("7", new Object[]{this})
                            : (Activity) AppContextHolder.getContext(),
                    thirdPayInfo,
                    (long) price,
                    orderId,
                    tradeId,
                    token,
                    bizId,
                    new AlipayPayCallback(payCallbackListener)
            );
        }
    }

    @Override
    public void payOrder(@NonNull PayParamsBuilder builder, PayResultCallback callback) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            surgeon.surgeon$dispatch("2", new Object[]{this, builder, callback});
            return;
        }
        // builder.build() supplies the parameters for the pay.createUCOrder call, and the outcome
        // is handled in onResult below.
        new PayJsHandler().execute("pay.createUCOrder", builder.build(), 0, null, new JsApiCallback() {
            private static transient ISurgeon $surgeonFlag;

            @Override
            public void onResult(JSApiResult result) {
                ISurgeon surgeon1 = $surgeonFlag;
                if (InstrumentAPI.support(surgeon1, "1")) {
                    surgeon1.surgeon$dispatch("1", new Object[]{this, result});
                    return;
                }
                // With a null callback the JS result is not examined at all.
                if (callback != null) {
                    // A null result maps to code -1 with the message "result is null".
                    if (result == null) {
                        callback.onResult(ResultWrapper.create(-1, "result is null"));
                        return;
                    }
                    // On a non-OK status, the body from result.e() is parsed as JSON. A code other
                    // than -1 with a type other than "order" is passed on as is. A missing code,
                    // which optInt turns into -1, or the type "order" becomes 201. For example,
                    // code 4001 with type "user" yields 4001, while any code with type "order"
                    // yields 201.
                    if (result.f() != JSApiResult.JsResultStatus.OK) {
                        try {
                            JSONObject jsonObject = new JSONObject(result.e());
                            int code = jsonObject.optInt("code", -1);
                            String msg = jsonObject.optString("msg");
                            String type = jsonObject.optString("type");
                            if (code != -1 && !TextUtils.equals("order", type)) {
                                callback.onResult(ResultWrapper.create(code, msg));
                            } else {
                                callback.onResult(ResultWrapper.create(201, msg));
                            }
                        } catch (Exception e) {
                            // Any failure while parsing the body maps to -1 with "unknown error".
                            callback.onResult(ResultWrapper.create(-1, "unknown error"));
                        }
                    } else {
                        try {
                            JSONObject jsonObject = new JSONObject(result.e());

                            int code = jsonObject.optInt("code", -1);
                            String msg = jsonObject.optString("msg");
                            String type = jsonObject.optString("type");
                            // On an OK status, a real code with a type other than "order" is
                            // reported through createWithListener with a null listener.
                            if (code != -1 && !TextUtils.equals("order", type)) {
                                callback.onResult(ResultWrapper.createWithListener(code, msg, null));
                            } else {
                                jsonObject.optString("biz_id");
                                jsonObject.optString("pay_type");
                                jsonObject.optString("token");
                                jsonObject.optString("order_id");
                                jsonObject.optString("trade_id");
                                jsonObject.optString("third_pay_info");
                                // Any other OK body, including a missing code or the type "order",
                                // is reported as code 200 through createWithCallback with a new
                                // ResultWrapper.ResultListener.
                                callback.onResult(ResultWrapper.createWithCallback(200, new ResultWrapper.ResultListener()));
                            }
                        } catch (Exception e) {
                            // As in the non-OK branch, a JSON failure becomes -1 with "unknown
                            // error".
                            callback.onResult(ResultWrapper.create(-1, "unknown error"));
                        }
                    }
                }
            }
        });
    }
}
