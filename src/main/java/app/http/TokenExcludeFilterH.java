/*
 * Singleton Function1 that applies CharPredicates.isSafeChar, so digits and the other codes 48–73
 * yield false.
 */
package app.http;

import kotlin.jvm.functions.Function1;

public final class TokenExcludeFilterH implements Function1 {
    public static final TokenExcludeFilterH INSTANCE = new TokenExcludeFilterH();

    @Override
    public Object invoke(Object o) {
        return CharPredicates.isSafeChar((Character) o);
    }
}
