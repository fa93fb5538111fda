package functions;

import io.reactivex.functions.Consumer;

/**
 * Receives one value or error of a stream. An RxJava Consumer, so it goes to subscribe(), doOnNext() and doOnError().
 */
public interface Consumer2<T> extends Consumer<T> {

    @Override
    void accept(T t) throws Exception;
}
