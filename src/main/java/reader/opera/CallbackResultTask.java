/*
 * Runnable that hands its stored FlowResult to a ResultListener; each run delivers the same result
 * again.
 */
package reader.opera;

import app.operation.FlowResult;
import app.operation.ResultListener;

public final class CallbackResultTask implements Runnable {
    public final ResultListener callback;
    public final FlowResult result;

    public CallbackResultTask(ResultListener callback, FlowResult result) {
        this.callback = callback;
        this.result = result;
    }

    @Override
    public final void run() {
        ResultListener callback = this.callback;
        // A null listener makes run a no-op, so the result is dropped.
        if (callback != null) {
            callback.onResult(this.result);
        }
    }
}
