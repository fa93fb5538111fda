/*
 * Callback2 adapter that casts its argument to Boolean, replies with that value on the held
 * Flutter result and returns Unit.
 */
package app.flutter.bridge;

import io.flutter.plugin.common.MethodChannel;

import kotlin.Unit;

import functional.Callback2;

// 布尔值回调 - 返回指定布尔值
final class BooleanResponseCallback implements Callback2 {
    private final MethodChannel.Result result;

    BooleanResponseCallback(MethodChannel.Result result) {
        this.result = result;
    }

    @Override
    public final Object invoke(Object flag) {
        // Unboxing a null argument throws, and the Dart call is then left unanswered.
        boolean booleanFlag = (Boolean) flag;
        final MethodChannel.Result finalResult = result;
        finalResult.success(booleanFlag);
        return Unit.INSTANCE;
    }
}
