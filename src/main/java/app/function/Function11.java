package app.function;

/**
 * Function type with 11 parameters and a result
 *
 * @param <P1> first parameter type
 * @param <P2> second parameter type
 * @param <P3> third parameter type
 * @param <P4> fourth parameter type
 * @param <P5> fifth parameter type
 * @param <P6> sixth parameter type
 * @param <P7> seventh parameter type
 * @param <P8> eighth parameter type
 * @param <P9> ninth parameter type
 * @param <P10> tenth parameter type
 * @param <P11> eleventh parameter type
 * @param <R> return type
 */
public interface Function11<P1, P2, P3, P4, P5, P6, P7, P8, P9, P10, P11, R> extends kotlin.Function<R> {
}
