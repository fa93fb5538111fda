package app.function;

/**
 * A one-argument function that Kotlin code takes as a lambda ({@code (T) -> R}): the filters that
 * Java callers pass to the bookshelf facade implement it.
 *
 * @param <P1> the type of the parameter
 * @param <R> the type of the result
 */
public interface Invoker<P1, R> extends kotlin.jvm.functions.Function1<P1, R> {
}
