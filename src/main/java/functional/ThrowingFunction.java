package functional;

import io.reactivex.functions.Function;

/**
 * Maps one value of an RxJava stream and may fail with an exception; an RxJava Function.
 */
public interface ThrowingFunction<T, R> extends Function<T, R> {

    @Override
    R apply(T t) throws Exception;
}
