package app.function;

/**
 * A functional interface that represents a function with 3 parameters and a return value.
 *
 * @param <P1> the first parameter type
 * @param <P2> the second parameter type
 * @param <P3> the third parameter type
 * @param <R> the return type
 */
public interface Function3<P1, P2, P3, R> extends kotlin.Function<R> {

    /**
     * Applies this function to the given arguments.
     *
     * @param p1 the first function argument
     * @param p2 the second function argument
     * @param p3 the third function argument
     * @return the function result
     */
    R invoke(P1 p1, P2 p2, P3 p3);
}
