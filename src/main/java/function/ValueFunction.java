package function;

import kotlin.jvm.functions.Function1;

/**
 * Receives one value and returns a result (Unit when it only acts). It is a Kotlin (P) -> R too, and a lambda converts to it.
 */
public interface ValueFunction<P, R> extends Function1<P, R> {

    @Override
    R invoke(P p);
}
