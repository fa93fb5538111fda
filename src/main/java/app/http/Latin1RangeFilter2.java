/*
 * Singleton Function1 that tests whether a Character fits in one byte.
 */
package app.http;

import kotlin.jvm.functions.Function1;

public final class Latin1RangeFilter2 implements Function1 {
    public static final Latin1RangeFilter2 INSTANCE = new Latin1RangeFilter2();

    @Override
    public Object invoke(Object o) {
        char i = (Character) o;
        // A char is unsigned, so only the bound of 256 decides: 'ÿ' (255) passes and 'Ā' (256)
        // fails.
        return 0 <= i && i < 256;
    }
}
