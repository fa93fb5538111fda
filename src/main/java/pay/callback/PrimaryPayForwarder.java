/*
 * Records a payment response with PayResponseTracker's response recorder, then passes a lambda to
 * ThreadManager.r that delivers the same response to the wrapped callback. A value that is not a
 * PayResponse fails the cast before recording.
 */
package pay.callback;

import com.bririlin.kmp.base.utils.ResultCallback;
import com.alrivik.feature.study.pay.PayResponse;
import com.alrivik.feature.study.pay.PayResponseTracker;
import com.ucweb.common.util.thread.ThreadManager;

public final class PrimaryPayForwarder implements ResultCallback {
    public final ResultCallback callback;

    public PrimaryPayForwarder(ResultCallback callback) { this.callback = callback; }

    @Override
    public final void onReceiveValue(Object response) {
        PayResponse payResponse = (PayResponse) response;
        PayResponseTracker.recordPayResponse(payResponse);
        ThreadManager.r(2, () -> callback.onReceiveValue(payResponse));
    }
}
