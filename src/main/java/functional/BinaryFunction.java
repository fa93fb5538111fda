package functional;

import kotlin.jvm.functions.Function2;

/**
 * A two-argument function; also a Kotlin (P1, P2) -> R.
 */
public interface BinaryFunction<P1, P2, R> extends Function2<P1, P2, R> {

    @Override
    R invoke(P1 p1, P2 p2);
}
