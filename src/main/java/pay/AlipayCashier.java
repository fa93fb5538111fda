/*
 * Extends PayHandler with starting and resuming a payment for an activity, pay info and callback,
 * plus a hook that takes the order result string.
 */
package pay;

import android.app.Activity;

import pay.PayCallback;
import paycore.PayHandler;

/**
 * 阿里支付
 */
public interface AlipayCashier extends PayHandler {
    void startPay(Activity activity, AlipayInfo info, PayCallback callback);

    void resumePay(Activity activity, AlipayInfo info, PayCallback callback);

    void onOrderResult(String result);
}
