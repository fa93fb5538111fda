package functions;

import kotlin.jvm.functions.Function2;

/**
 * A two-argument callback. It is a Kotlin (P1, P2) -> R too, and a lambda converts to it.
 */
public interface BiFunction2<P1, P2, R> extends Function2<P1, P2, R> {

    @Override
    R invoke(P1 p1, P2 p2);
}
