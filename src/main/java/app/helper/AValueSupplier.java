/*
 * Kotlin zero-argument function whose every invocation returns the formatter from FormatUtilsKt.
 */
package app.helper;

import kotlin.jvm.functions.Function0;

public final class AValueSupplier implements Function0 {

    @Override
    public final Object invoke() {
        return FormatUtilsKt.getFormatter();
    }
}
