package functions;

import io.reactivex.functions.Function;

/**
 * Maps the error of a stream to a fallback. An RxJava Function, so it goes to map(), flatMap() and onErrorResumeNext().
 */
public interface ErrorMapper<T, R> extends Function<T, R> {

    @Override
    R apply(T t) throws Exception;
}
