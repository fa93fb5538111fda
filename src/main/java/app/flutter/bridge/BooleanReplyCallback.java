/*
 * Callback2 adapter that unboxes the boolean it is invoked with and sends it as the held result's
 * success value. It returns Unit to the caller.
 */
package app.flutter.bridge;

import io.flutter.plugin.common.MethodChannel;

import kotlin.Unit;

import functional.Callback2;

final class BooleanReplyCallback implements Callback2 {
    private final MethodChannel.Result result;

    BooleanReplyCallback(MethodChannel.Result result) {
        this.result = result;
    }

    @Override
    public final Object invoke(Object status) {
        MethodChannel.Result r;
        // A null or non-Boolean argument throws here, before the result is answered.
        boolean s = ((boolean) status);
        r = this.result;
        r.success(s);
        return Unit.INSTANCE;
    }
}
