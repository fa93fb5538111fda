/*
 * Kotlin zero-argument function whose every invocation returns the clock from FormatUtilsKt.
 */
package app.helper;

import kotlin.jvm.functions.Function0;

public final class BValueSupplier implements Function0 {

    @Override
    public final Object invoke() {
        return FormatUtilsKt.getClock();
    }
}
