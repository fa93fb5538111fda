/*
 * Runnable that answers a Flutter result with its int value as decimal text, not as a number; for
 * example, 42 is sent as the string "42".
 */
package app.plugin.cloud;

import io.flutter.plugin.common.MethodChannel;

public final class IntReply implements Runnable {
    public final MethodChannel.Result result;
    public final int value;
    public IntReply(MethodChannel.Result result, int value) {
        this.result = result;
        this.value = value;
    }

    @Override
    public final void run() {
        String payload = String.valueOf(this.value);
        result.success(payload);
    }
}
