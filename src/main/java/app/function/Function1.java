package app.function;

/**
 * A functional interface representing a function that takes one argument and produces a result.
 *
 * @param <P1> the type of the parameter
 * @param <R> the type of the result
 */
public interface Function1<P1, R> extends kotlin.Function<R> {

    /**
     * Applies this function to the given arguments.
     *
     * @param p1 the parameter
     * @return the function result
     */
    R invoke(P1 p1);
}
