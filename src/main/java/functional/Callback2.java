package functional;

import kotlin.jvm.functions.Function1;

/**
 * A one-argument callback or mapping: takes a value and returns a result (Unit when it only acts).
 * It is a Kotlin function type too, so it goes wherever a (P) -> R is wanted, and a lambda
 * converts to it.
 */
public interface Callback2<P, R> extends Function1<P, R> {

    @Override
    R invoke(P p);
}
