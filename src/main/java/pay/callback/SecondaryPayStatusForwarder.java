/*
 * Logs the payment status through PayResponseTracker's status recorder, then hands ThreadManager.r
 * a lambda that forwards the same response to the wrapped callback. Any value other than a
 * PayResponse fails the cast before anything is recorded.
 */
package pay.callback;

import com.bririlin.kmp.base.utils.ResultCallback;
import com.alrivik.feature.study.pay.PayResponse;
import com.alrivik.feature.study.pay.PayResponseTracker;
import com.ucweb.common.util.thread.ThreadManager;

public final class SecondaryPayStatusForwarder implements ResultCallback {
    public final ResultCallback callback;

    public SecondaryPayStatusForwarder(ResultCallback callback) { this.callback = callback; }

    @Override
    public final void onReceiveValue(Object response) {
        PayResponse payResponse = (PayResponse) response;
        PayResponseTracker.recordPayStatus(payResponse);
        ThreadManager.r(2, () -> callback.onReceiveValue(payResponse));
    }
}
