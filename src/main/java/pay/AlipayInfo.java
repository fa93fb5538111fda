/*
 * Builds pay info whose order string comes from the superclass extras, and refuses to construct
 * without one.
 */
package pay;

import android.text.TextUtils;

import com.uc.browser.paysdk.PayInfo;
import com.uc.browser.paysdk.PaySDKLogger;

public class AlipayInfo extends PayInfo {

    public AlipayInfo(String subject, PAY_TYPE type, long price, String productId, String orderId, String productType, String attachInfo) {
        super(subject, type, price, productId, orderId, productType, attachInfo);
        // order_info_v2 is preferred, and order_info is read only when it is empty or missing; if
        // both are empty the error is logged and a RuntimeException aborts construction.
        orderInfo = extras.getString("order_info_v2");
        if(TextUtils.isEmpty(orderInfo)) {
            orderInfo = extras.getString("order_info");
        }
        if(TextUtils.isEmpty(orderInfo)) {
            PaySDKLogger.error("AlipayInfo", "[order_info is empty]");
            throw new RuntimeException("order_info is empty");
        }
    }

    private String orderInfo;

    public String getOrderInfo() {
        return orderInfo;
    }
}
