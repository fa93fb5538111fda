/*
 * Stand-in for the pay SDK's novel payment manager (it hands an order to WeChat Pay or Alipay and
 * reports how the payment ended), a billing service that no public registry serves. This build
 * has no pay channel: every payment ends unpaid (PayResult.ErrorResult).
 */
package novelpay;

import android.app.Activity;

import com.uc.browser.paysdk.PayResult;

import pay.PayCallback;

public final class NovelPayManager {

    private static final NovelPayManager INSTANCE = new NovelPayManager();

    private NovelPayManager() {
    }

    public static NovelPayManager getInstance() {
        return INSTANCE;
    }

    public void payWithWechat(Activity activity, String thirdPayInfo, long amount, String realOrderId,
                              String tradeId, String token, String orderId, PayCallback callback) {
        answerUnpaid(callback);
    }

    public void payWithAlipay(Activity activity, String thirdPayInfo, long amount, String realOrderId,
                              String tradeId, String token, String orderId, PayCallback callback) {
        answerUnpaid(callback);
    }

    private static void answerUnpaid(PayCallback callback) {
        if (callback != null) {
            callback.onResult(new PayResult.ErrorResult(null));
        }
    }
}
