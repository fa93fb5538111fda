/*
 * Runnable that answers a Flutter result with Boolean true. The boolean constructor argument does
 * not change the reply.
 */
package app.plugin.cloud;

import io.flutter.plugin.common.MethodChannel;

public final class TrueReply implements Runnable {
    public final MethodChannel.Result result;
    public TrueReply(MethodChannel.Result result, boolean retry) {
        this.result = result;
    }

    @Override
    public final void run() {
        Boolean value = Boolean.TRUE;
        result.success(value);
    }
}
