package functional;

import kotlin.jvm.functions.Function3;

/**
 * A three-argument function; also a Kotlin (P1, P2, P3) -> R.
 */
public interface TriFunction<P1, P2, P3, R> extends Function3<P1, P2, P3, R> {

    @Override
    R invoke(P1 p1, P2 p2, P3 p3);
}
