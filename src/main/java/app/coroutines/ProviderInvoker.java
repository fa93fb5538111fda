/*
 * A no-argument Kotlin function object that calls CoroutineUtilsKt.noop and returns Unit.
 */
package app.coroutines;

import kotlin.jvm.functions.Function0;

public final class ProviderInvoker implements Function0 {
    @Override
    public final Object invoke() {
        CoroutineUtilsKt.noop();
        return kotlin.Unit.INSTANCE;
    }
}
