package app.function;

/**
 * A one-argument function that is also a Kotlin (P) -> R, so Java mappers and listeners can be
 * handed to Kotlin code that takes a lambda (a completion, a slide listener …).
 */
public interface UnaryFunction<P, R> extends kotlin.jvm.functions.Function1<P, R> {

    @Override
    R invoke(P p);
}
