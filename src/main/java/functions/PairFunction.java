package functions;

import io.reactivex.functions.BiFunction;

/**
 * Combines two values of streams into one. An RxJava BiFunction, so it goes to zip() and reduce().
 */
public interface PairFunction<T1, T2, R> extends BiFunction<T1, T2, R> {

    @Override
    R apply(T1 t1, T2 t2) throws Exception;
}
