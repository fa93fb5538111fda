/*
 * Casts each received value to PayResponse and forwards it to the wrapped callback when one is
 * set. The cast runs even without a callback, so a value of the wrong type always throws.
 */
package study.pay;

import com.bririlin.kmp.base.utils.ResultCallback;
import com.alrivik.feature.study.pay.PayResponse;

public final class PayResponseForwarder implements ResultCallback {
    public final ResultCallback callback;

    public PayResponseForwarder(ResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onReceiveValue(Object value) {
        PayResponse payResponse = (PayResponse) value;
        if (callback != null) {
            callback.onReceiveValue(payResponse);
        }
    }
}
