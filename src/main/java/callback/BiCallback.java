package callback;

import kotlin.jvm.functions.Function2;

/**
 * A two-argument callback: takes two values and returns a result (Unit when it only acts). It is a
 * Kotlin function type too, so it goes wherever a (A, B) -> R is wanted, and a lambda converts to it.
 */
public interface BiCallback<A, B, R> extends Function2<A, B, R> {

    @Override
    R invoke(A a, B b);
}
