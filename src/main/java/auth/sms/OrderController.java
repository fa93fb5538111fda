package auth.sms;

import androidx.annotation.NonNull;

import com.norveza.platform.member.model.bean.order.OrderInfo;

import app.pay.beans.PayResultCallback;
import memberpay.MemberPayHost;

/**
 * 支付
 *
 */
public interface OrderController {

    /**
     * pay takes the builder itself, and extraData in startPayment must be non-null. Outcomes
     * return through the given callbacks.
     */
    boolean isPayAvailable();
    boolean isLoggedIn();
    void showLoading();
    void hideLoading();

    /** Whether WeChat is installed, so that it can be offered as a way to pay. */
    boolean isWechatInstalled();

    /**
     * 直接支付
     * @param builder params
     * @param callback 结果回调
     */
    void pay(@NonNull PayParamsBuilder builder, PayResultCallback callback);

    /**
     * 支付
     * @param extraData 支付扩展数据
     * @param productId 商品ID
     * @param oriPrice  原价
     * @param payType 支付方式
     */
    void startPayment(String productId, double oriPrice, int payType, @NonNull OrderInfo extraData, MemberPayHost.PayOutcome callback);
}
