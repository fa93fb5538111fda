package functions;

import kotlin.jvm.functions.Function1;

/**
 * A one-argument callback or mapping. It is a Kotlin (P) -> R too, and a lambda converts to it.
 */
public interface Callback1<P, R> extends Function1<P, R> {

    @Override
    R invoke(P p);
}
