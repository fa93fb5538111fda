package pay;

import com.uc.browser.paysdk.PayResult;

/** Told once how a payment (Alipay or WeChat Pay) ended. */
public interface PayCallback {
    void onResult(PayResult result);
}
