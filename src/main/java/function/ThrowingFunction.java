package function;

import io.reactivex.functions.Function;

/**
 * Maps one value of a stream and may fail with an exception. An RxJava Function, so it goes to map(), flatMap() and onErrorResumeNext().
 */
public interface ThrowingFunction<T, R> extends Function<T, R> {

    @Override
    R apply(T t) throws Exception;
}
