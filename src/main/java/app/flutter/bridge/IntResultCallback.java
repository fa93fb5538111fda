/*
 * Callback2 adapter that unboxes an Integer argument and sends it as the held Flutter result's
 * success value, then returns Unit.
 */
package app.flutter.bridge;

import functional.Callback2;

import io.flutter.plugin.common.MethodChannel;

import kotlin.Unit;

final class IntResultCallback implements Callback2 {
    private final MethodChannel.Result result;
    IntResultCallback(MethodChannel.Result result) {
        this.result = result;
    }

    @Override
    public final Object invoke(Object result) {
        // A null or non-Integer argument throws before the result is answered.
        int number = (Integer) result;
        MethodChannel.Result r = this.result;
        r.success(number);
        return Unit.INSTANCE;
    }
}
