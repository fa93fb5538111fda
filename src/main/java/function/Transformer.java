package function;

import kotlin.jvm.functions.Function1;

/**
 * Transforms one value into another. It is a Kotlin (P) -> R too, and a lambda converts to it.
 */
public interface Transformer<P, R> extends Function1<P, R> {

    @Override
    R invoke(P p);
}
