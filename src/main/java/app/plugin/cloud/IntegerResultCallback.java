/*
 * Kotlin Function1 adapter that casts its argument to Integer and sends it unchanged as the
 * success value, null included, then returns Unit.
 */
package app.plugin.cloud;

import kotlin.jvm.functions.Function1;

import io.flutter.plugin.common.MethodChannel;

import kotlin.Unit;

public final class IntegerResultCallback implements Function1 {
    public final MethodChannel.Result result;
    public IntegerResultCallback(MethodChannel.Result result) {
        this.result = result;
    }

    @Override
    public final Object invoke(Object p1) {
        Integer it = (Integer) p1;
        result.success(it);
        return Unit.INSTANCE;
    }
}
