package functions;

import kotlin.jvm.functions.Function1;

/**
 * Receives one result and returns a value (Unit when it only acts). It is a Kotlin (P) -> R too, and a lambda converts to it.
 */
public interface ResultFunction<P, R> extends Function1<P, R> {

    @Override
    R invoke(P p);
}
