package function;

import kotlin.jvm.functions.Function3;

/**
 * A three-argument function. It is a Kotlin (P1, P2, P3) -> R too, and a lambda converts to it.
 */
public interface TernaryFunction<P1, P2, P3, R> extends Function3<P1, P2, P3, R> {

    @Override
    R invoke(P1 p1, P2 p2, P3 p3);
}
