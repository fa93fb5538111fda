/*
 * Function1 that boxes CharPredicates.isUnreservedChar. It has no INSTANCE, so callers create
 * their own objects.
 */
package app.http;

import kotlin.jvm.functions.Function1;

public final class UrlCharFilter implements Function1 {
    @Override
    public final Object invoke(Object obj) {
        return (Boolean)CharPredicates.isUnreservedChar(
                ((Character) obj).charValue());
    }
}
