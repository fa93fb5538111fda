package functional;

import kotlin.jvm.functions.Function1;

/**
 * A one-argument step applied to a request, builder or record; also a Kotlin (P) -> R, so it can be handed to Kotlin code that takes a function or a configuration block.
 */
public interface Invocable<P, R> extends Function1<P, R> {

    @Override
    R invoke(P p);
}
