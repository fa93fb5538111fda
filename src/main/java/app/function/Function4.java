/*
 * Four-argument function returning Result, typed as a Kotlin Function.
 */
package app.function;

public interface Function4<P1, P2, P3, P4, Result> extends kotlin.Function<Result> {

    Result invoke(P1 p1, P2 p2, P3 p3, P4 p4);

}
