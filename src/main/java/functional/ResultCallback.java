package functional;

import kotlin.jvm.functions.Function4;

/**
 * A four-argument result callback; also a Kotlin (P1, P2, P3, P4) -> R.
 */
public interface ResultCallback<P1, P2, P3, P4, R> extends Function4<P1, P2, P3, P4, R> {

    @Override
    R invoke(P1 p1, P2 p2, P3 p3, P4 p4);
}
