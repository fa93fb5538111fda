package functional;

import kotlin.jvm.functions.Function1;

/**
 * A one-argument value transform; also a Kotlin (P) -> R.
 */
public interface Function<P, R> extends Function1<P, R> {

    @Override
    R invoke(P p);
}
