package function;

import kotlin.jvm.functions.Function1;

/**
 * Maps one item to another value. It is a Kotlin (P) -> R too, and a lambda converts to it.
 */
public interface ItemMapper<P, R> extends Function1<P, R> {

    @Override
    R invoke(P p);
}
