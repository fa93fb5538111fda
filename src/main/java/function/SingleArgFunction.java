package function;

import kotlin.jvm.functions.Function1;

/**
 * A one-argument callback, filter or mapping. It is a Kotlin (P) -> R too, and a lambda converts to it.
 */
public interface SingleArgFunction<P, R> extends Function1<P, R> {

    @Override
    R invoke(P p);
}
