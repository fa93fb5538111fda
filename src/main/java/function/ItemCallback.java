package function;

import kotlin.jvm.functions.Function1;

/**
 * A callback that receives one item. It is a Kotlin (P) -> R too, and a lambda converts to it.
 */
public interface ItemCallback<P, R> extends Function1<P, R> {

    @Override
    R invoke(P p);
}
