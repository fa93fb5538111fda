package function;

import kotlin.jvm.functions.Function1;

/**
 * Receives one result. It is a Kotlin (P) -> R too, and a lambda converts to it.
 */
public interface ResultCallback<P, R> extends Function1<P, R> {

    @Override
    R invoke(P p);
}
