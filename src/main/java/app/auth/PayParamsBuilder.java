/*
 * Assembles payment parameters into one JSONObject through chained setters, and build then fills
 * in default entries. String setters skip empty values and setDiscountId skips non-positive ids.
 * The other int setters always write, so a zero is stored as zero.
 */
package app.auth;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class PayParamsBuilder {
    private JSONObject params;

    /**
     * Direct construction leaves params null, so any instance used with the setters or build must
     * come from create.
     */
    public static PayParamsBuilder create() {
        PayParamsBuilder builder = new PayParamsBuilder();
        builder.params = new JSONObject();
        return builder;
    }

    /**
     * Drops entries with an empty key or a null value. A JSONException from put is ignored,
     * leaving any earlier value for that key in place.
     */
    private void putParam(String key, Object value) {
        if (!TextUtils.isEmpty(key) && value != null) {
            try {
                this.params.put(key, value);
            } catch (JSONException ignored) {
            }
        }
    }

    /**
     * Returns the same object the setters write to, not a copy, so setter calls after build change
     * the returned JSON. optString yields an empty string for a missing key, so each default is
     * added when its key is absent or empty. For example, create().setPayType(1).build() gives
     * pay_type 1, entry "default" and both callback flags "1".
     */
    public JSONObject build() {
        JSONObject p = this.params;
        if (TextUtils.isEmpty(p.optString("entry"))) {
            putParam("entry", "default");
        }
        if (TextUtils.isEmpty(p.optString("use_pay_callback"))) {
            putParam("use_pay_callback", "1");
        }
        if (TextUtils.isEmpty(p.optString("use_callback_and_notification"))) {
            putParam("use_callback_and_notification", "1");
        }
        return p;
    }

    public PayParamsBuilder setBizId(String bizId) {
        if (!TextUtils.isEmpty(bizId)) {
            putParam("biz_id", bizId);
        }
        return this;
    }

    public PayParamsBuilder setDiscountId(int discountId) {
        if (discountId > 0) {
            putParam("discount_id", discountId);
        }
        return this;
    }

    public PayParamsBuilder setExtra(String extra) {
        if (!TextUtils.isEmpty(extra)) {
            putParam("extra", extra);
        }
        return this;
    }

    public PayParamsBuilder setPayAmount(int amount) {
        putParam("pay_amount", amount);
        return this;
    }

    public PayParamsBuilder setPayType(int payType) {
        putParam("pay_type", payType);
        return this;
    }

    public PayParamsBuilder setProductId(String productId) {
        if (!TextUtils.isEmpty(productId)) {
            putParam("product_id", productId);
        }
        return this;
    }

    public PayParamsBuilder setQuantity(int quantity) {
        putParam("quantity", quantity);
        return this;
    }

    public PayParamsBuilder setScene(String scene) {
        if (!TextUtils.isEmpty(scene)) {
            putParam("scene", scene);
        }
        return this;
    }
}
