/*
 * Records a payment response's status with PayResponseTracker, then passes a lambda to
 * ThreadManager.r that delivers the same response to the wrapped callback. The incoming value must
 * be a PayResponse; anything else fails the cast before recording.
 */
package pay.callback;

import com.bririlin.kmp.base.utils.ResultCallback;
import com.alrivik.feature.study.pay.PayResponse;
import com.alrivik.feature.study.pay.PayResponseTracker;
import com.ucweb.common.util.thread.ThreadManager;

public final class PayStatusForwarder implements ResultCallback {
    public final ResultCallback callback;

    public PayStatusForwarder(ResultCallback callback) { this.callback = callback; }

    @Override
    public final void onReceiveValue(Object response) {
        PayResponse payResponse = (PayResponse) response;
        PayResponseTracker.recordPayStatus(payResponse);
        ThreadManager.r(2, () -> callback.onReceiveValue(payResponse));
    }
}
