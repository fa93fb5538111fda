package app.function;

/**
 * Functional interface representing a function that takes two parameters and returns a result.
 *
 * @param <P1> the type of the first parameter
 * @param <P2> the type of the second parameter
 * @param <R> the type of the result
 */
public interface Function2<P1, P2, R> extends kotlin.Function<R> {

    /**
     * Invokes this function with the given arguments.
     *
     * @param p1 the first parameter
     * @param p2 the second parameter
     * @return the result of applying this function to the given arguments
     */
    R invoke(P1 p1, P2 p2);
}
