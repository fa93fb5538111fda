package functions;

import io.reactivex.functions.Function;

/**
 * Maps one value of a stream. An RxJava Function, so it goes to map(), flatMap() and onErrorResumeNext().
 */
public interface Function2<T, R> extends Function<T, R> {

    @Override
    R apply(T t) throws Exception;
}
