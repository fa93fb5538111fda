package functional;

import io.reactivex.functions.Consumer;

/**
 * Receives a value from an RxJava stream; an RxJava Consumer, so it goes to subscribe() and doOnNext().
 */
public interface Consumer2<T> extends Consumer<T> {

    @Override
    void accept(T t) throws Exception;
}
