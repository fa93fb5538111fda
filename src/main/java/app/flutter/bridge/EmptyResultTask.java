/*
 * Runnable that answers a held Flutter result with an empty string as its success value.
 */
package app.flutter.bridge;

import io.flutter.plugin.common.MethodChannel;

final class EmptyResultTask implements Runnable {
    private final MethodChannel.Result result;
    EmptyResultTask(MethodChannel.Result result) {
        this.result = result;
    }

    @Override
    public final void run() {
        result.success("");
    }
}
