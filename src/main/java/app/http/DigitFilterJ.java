/*
 * Singleton Function1 that returns CharPredicates.isDigit for a Character argument, true only for
 * '0'–'9'.
 */
package app.http;

import kotlin.jvm.functions.Function1;

public final class DigitFilterJ implements Function1 {
    public static final DigitFilterJ INSTANCE = new DigitFilterJ();

    @Override
    public Object invoke(Object o) {
        return CharPredicates.isDigit((Character) o);
    }
}
