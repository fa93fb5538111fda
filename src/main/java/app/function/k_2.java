package app.function;

/**
 * A function of one argument: the one-argument function type that the code's lambdas, mappers
 * and callbacks implement (the same shape as {@link Function1}).
 *
 * @param <P1> the type of the parameter
 * @param <R> the type of the result
 */
public interface k_2<P1, R> extends kotlin.Function<R> {

    /**
     * Applies this function to the given argument.
     *
     * @param p1 the parameter
     * @return the function result
     */
    R invoke(P1 p1);
}
