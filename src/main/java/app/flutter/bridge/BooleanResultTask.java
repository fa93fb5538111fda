/*
 * Runnable that answers a Flutter result with a boolean captured at construction, for posting to
 * whichever thread must send the reply.
 */
package app.flutter.bridge;

import io.flutter.plugin.common.MethodChannel;

public final class BooleanResultTask implements Runnable {
    private final MethodChannel.Result result;
    private final boolean flag;
    public BooleanResultTask(MethodChannel.Result result, boolean flag) {
        this.result = result;
        this.flag = flag;
    }

    @Override
    public final void run() {
        Boolean f = this.flag;
        this.result.success(f);
    }
}
