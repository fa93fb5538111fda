/*
 * Turns the raw result map of an Alipay payment into a PayResult: the result entry becomes the
 * message and resultStatus picks the outcome. Parsing happens once in the constructor, and the
 * getters only return the stored fields.
 */
package pay;

import com.uc.browser.paysdk.PayInfo;
import com.uc.browser.paysdk.PayResult;
import com.uc.browser.paysdk.PaySDKLogger;

import java.util.Map;

import paycore.PayErrorReporter;

public class AlipayResult extends PayResult {
    private Map<String, String> resultMap;
    private String message;

    private PAY_RESULT payResult;

    public AlipayResult(Map<String, String> result, PayInfo info) {
        super(info);
        this.resultMap = result;
        PaySDKLogger.d("AlipayResult", "[handleAlipayResult][start]");
        // PAY_ERROR is the default, so 9000 gives success, 6001 gives cancel, and every other
        // status, including a missing one, ends as PAY_ERROR.
        this.payResult = PAY_RESULT.PAY_ERROR;
        if (result != null && result.size() > 0) {
            PaySDKLogger.d("AlipayResult", "[handleAlipayResult][this.result:" + result + "]");

            try {
                this.message = result.get("result");
                String status = result.get("resultStatus");
                if ("9000".equals(status)) {
                    this.payResult = PAY_RESULT.PAY_SUCCESS;
                } else if ("6001".equals(status)) {
                    this.payResult = PAY_RESULT.PAY_CANCEL;
                } else if ("6002".equals(status)) {
                    this.payResult = PAY_RESULT.PAY_ERROR;
                }
            } catch (Exception e) {
                // A thrown exception is reported along with the pay info and leaves whatever
                // outcome was already set.
                PayErrorReporter.report(this.getPayInfo(), "AlipayResult", "handleAlipayResult", e);
            }

            PaySDKLogger.d("AlipayResult", "[handleAlipayResult][end][" + this.toString() + "]");
        } else {
            PaySDKLogger.error("AlipayResult", "[handleAlipayResult][result String is Empty]");
            // A null or empty map keeps PAY_ERROR and stores this fixed message.
            this.message = "pay result is Empty";
        }

    }

    @Override
    public String getMessage() {
        return this.message;
    }

    @Override
    public PAY_RESULT getPayResult() {
        return this.payResult;
    }

    @Override
    public Map<String, String> getResultMap() {
        return this.resultMap;
    }

    @Override
    public String toString() {
        return "AlipayResult{mResult='" + this.resultMap + '\'' + ", mMessage='" + this.message + '\'' + ", mPAYResult=" + this.payResult + '}';
    }
}
