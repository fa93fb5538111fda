package app.function;

/**
 * A one-argument action on a loaded value (a pay state, a video info …) that is also a Kotlin
 * (P) -> R; the same kind of function as {@link UnaryFunction}.
 */
public interface ValueFunction<P, R> extends UnaryFunction<P, R> {
}
