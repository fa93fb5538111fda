package functional;

import kotlin.jvm.functions.Function1;

/**
 * A one-argument callback or predicate; also a Kotlin (P) -> R, and a lambda converts to it.
 */
public interface Callback<P, R> extends Function1<P, R> {

    @Override
    R invoke(P p);
}
