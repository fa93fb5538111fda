package functional;

import io.reactivex.functions.Function;

/**
 * Maps one value of an RxJava stream; an RxJava Function, so it goes to map() and flatMap().
 */
public interface Function2<T, R> extends Function<T, R> {

    @Override
    R apply(T t) throws Exception;
}
