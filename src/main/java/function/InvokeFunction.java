package function;

import kotlin.jvm.functions.Function1;

/**
 * A one-argument mapping. It is a Kotlin (P) -> R too, and a lambda converts to it.
 */
public interface InvokeFunction<P, R> extends Function1<P, R> {

    @Override
    R invoke(P p);
}
