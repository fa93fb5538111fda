package app.function;

/**
 * A functional interface that takes eight parameters and returns a result.
 *
 * @param <P1> the type of the first parameter
 * @param <P2> the type of the second parameter
 * @param <P3> the type of the third parameter
 * @param <P4> the type of the fourth parameter
 * @param <P5> the type of the fifth parameter
 * @param <P6> the type of the sixth parameter
 * @param <P7> the type of the seventh parameter
 * @param <P8> the type of the eighth parameter
 * @param <R> the type of the result
 */
public interface Function8<P1, P2, P3, P4, P5, P6, P7, P8, R> extends kotlin.Function<R> {

    /**
     * Applies this function to the given eight arguments.
     *
     * @param p1 the first argument
     * @param p2 the second argument
     * @param p3 the third argument
     * @param p4 the fourth argument
     * @param p5 the fifth argument
     * @param p6 the sixth argument
     * @param p7 the seventh argument
     * @param p8 the eighth argument
     * @return the function result
     */
    R invoke(P1 p1, P2 p2, P3 p3, P4 p4, P5 p5, P6 p6, P7 p7, P8 p8);
}
