package functional;

import kotlin.jvm.functions.Function1;

/**
 * A one-argument mapping; also a Kotlin (P) -> R.
 */
public interface UnaryFunction<P, R> extends Function1<P, R> {

    @Override
    R invoke(P p);
}
