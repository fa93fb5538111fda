package functional;

import kotlin.jvm.functions.Function2;

/**
 * A two-argument function (a comparison, an equality check, a bind step or a two-value callback). It is a Kotlin function type too, so it goes wherever a (P1, P2) -> R is wanted, and a lambda converts to it.
 */
public interface BiFunction2<P1, P2, R> extends Function2<P1, P2, R> {

    @Override
    R invoke(P1 p1, P2 p2);
}
