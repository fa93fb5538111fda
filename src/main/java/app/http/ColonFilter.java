/*
 * Singleton Function1 predicate that returns true only for ':'. Any non-Character argument throws
 * on the cast.
 */
package app.http;

import kotlin.jvm.functions.Function1;

public final class ColonFilter implements Function1 {
    public static final ColonFilter INSTANCE = new ColonFilter();

    @Override
    public Object invoke(Object o) {
        return ((Character) o).charValue() == ':';
    }
}
