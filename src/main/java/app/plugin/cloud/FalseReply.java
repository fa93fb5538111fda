/*
 * Runnable that answers a Flutter result with Boolean false. Whatever boolean the constructor
 * receives, the reply is false.
 */
package app.plugin.cloud;

import io.flutter.plugin.common.MethodChannel;

public final class FalseReply implements Runnable {
    public final MethodChannel.Result result;
    public FalseReply(MethodChannel.Result result, boolean retry) {
        this.result = result;
    }

    @Override
    public final void run() {
        Boolean value = Boolean.FALSE;
        result.success(value);
    }
}
