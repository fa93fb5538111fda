/*
 * Runnable that passes one payload's key and value to Dispatcher.dispatch when run.
 */
package dispatch;

import relay.DispatchPayload;
import relay.Dispatcher;

public final class PayloadDispatchTask
implements Runnable {
    public final DispatchPayload payload;

    public PayloadDispatchTask(DispatchPayload dispatchPayload) {
        this.payload = dispatchPayload;
    }

    @Override
    public final void run() {
        DispatchPayload dispatchPayload = this.payload;
        // A null payload makes run do nothing instead of throwing NullPointerException.
        if (dispatchPayload != null) {
            Dispatcher.dispatch(dispatchPayload.key, dispatchPayload.value);
        }
    }
}
