/*
 * Adapts a Kotlin one-argument function to a Flutter reply: invoke unboxes its argument as a
 * boolean, sends it as the success value and returns Unit.
 */
package app.plugin.cloud;

import kotlin.jvm.functions.Function1;

import io.flutter.plugin.common.MethodChannel;

import kotlin.Unit;

public final class BooleanResultCallback implements Function1 {
    public final MethodChannel.Result result;
    public BooleanResultCallback(MethodChannel.Result result) {
        this.result = result;
    }


    @Override
    public final Object invoke(Object p1) {
        boolean state = (Boolean) p1;
        result.success(state);
        return Unit.INSTANCE;
    }
}
