/*
 * Runnable that answers a Flutter result with a captured int sent as its decimal string, not as a
 * number; for example, 12 becomes "12".
 */
package app.flutter.bridge;

import io.flutter.plugin.common.MethodChannel;

final class IntResultTask implements Runnable {
    private final MethodChannel.Result result;
    private final int count;
    IntResultTask(MethodChannel.Result result,int count) {
        this.result = result;
        this.count = count;
    }

    @Override
    public final void run() {
        String countJson = String.valueOf(count);
        result.success(countJson);
    }
}
