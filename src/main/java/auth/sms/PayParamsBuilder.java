/*
 * Assembles payment request parameters into a JSONObject. Only create() initializes the JSON
 * object that every setter writes into, so instances must come from it. String setters skip empty
 * values, and a discount id is kept only when it is positive. Amount, pay type and quantity are
 * always written. build() fills defaults for entry and the two callback flags when they are
 * absent, and returns the same live object rather than a copy.
 */
package auth.sms;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付参数构造
 *
 */
public class PayParamsBuilder {

    private JSONObject params;

    /**
     * Empty keys and null values are dropped; a JSONException from put is swallowed, so that value
     * is silently left out.
     */
    private void putParam(String key, Object value) {
        if (!TextUtils.isEmpty(key) && value != null) {
            try {
                params.put(key, value);
            } catch (JSONException ignored) {
            }
        }
    }

    /**
     * 创建一个订单构造器
     *
     * @return PayParamsBuilder
     */
    public static PayParamsBuilder create() {
        PayParamsBuilder builder = new PayParamsBuilder();
        builder.params = new JSONObject();
        return builder;
    }

    /**
     * A default applies only when the key is missing or holds an empty string: entry becomes
     * "default", and use_pay_callback and use_callback_and_notification become "1". Values set
     * earlier are kept, and repeated calls return the same object.
     */
    public JSONObject build() {
        JSONObject ans = params;
        if (TextUtils.isEmpty(ans.optString("entry"))) {
            putParam("entry", "default");
        }
        if (TextUtils.isEmpty(ans.optString("use_pay_callback"))) {
            putParam("use_pay_callback", "1");
        }
        if (TextUtils.isEmpty(ans.optString("use_callback_and_notification"))) {
            putParam("use_callback_and_notification", "1");
        }
        return ans;
    }

    /**
     * 设置 业务id
     * @param bizId biz id
     * @return PayParamsBuilder
     */
    public PayParamsBuilder setBizId(String bizId) {
        if (!TextUtils.isEmpty(bizId)) {
            putParam("biz_id", bizId);
        }
        return this;
    }

    /**
     * 设置优惠id
     * @param discountId discount id
     * @return PayParamsBuilder
     */
    public PayParamsBuilder setDiscountId(int discountId) {
        // Zero or negative ids mean no discount and leave the key out; for example, 0 adds
        // nothing, while 12 adds discount_id 12.
        if (discountId > 0) {
            putParam("discount_id", discountId);
        }
        return this;
    }

    /**
     * extra
     * @param extra extra
     * @return PayParamsBuilder
     */
    public PayParamsBuilder setExtra(String extra) {
        if (!TextUtils.isEmpty(extra)) {
            putParam("extra", extra);
        }
        return this;
    }

    /**
     * 设置支付金额
     * @param payAmount payAmount
     * @return PayParamsBuilder
     */
    public PayParamsBuilder setPayAmount(int payAmount) {
        // No range check is made, so an amount of 0 or a negative amount goes into the params as
        // given.
        putParam("pay_amount", payAmount);
        return this;
    }

    /**
     * 设置支付方式
     * @param payType payType
     * @return PayParamsBuilder
     */
    public PayParamsBuilder setPayType(int payType) {
        putParam("pay_type", payType);
        return this;
    }

    /**
     * 设置商品id
     * @param productId productId
     * @return PayParamsBuilder
     */
    public PayParamsBuilder setProductId(String productId) {
        if (!TextUtils.isEmpty(productId)) {
            putParam("product_id", productId);
        }
        return this;
    }

    /**
     * 设置商品数量
     * @param quantity quantity
     * @return PayParamsBuilder
     */
    public PayParamsBuilder setQuantity(int quantity) {
        putParam("quantity", quantity);
        return this;
    }

    /**
     * 设置场景
     * @param scene scene
     * @return PayParamsBuilder
     */
    public PayParamsBuilder setScene(String scene) {
        if (!TextUtils.isEmpty(scene)) {
            putParam("scene", scene);
        }
        return this;
    }
}
