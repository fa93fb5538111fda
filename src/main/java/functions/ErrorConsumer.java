package functions;

import io.reactivex.functions.Consumer;

/**
 * Receives the error of a stream. An RxJava Consumer, so it goes to subscribe(), doOnNext() and doOnError().
 */
public interface ErrorConsumer<T> extends Consumer<T> {

    @Override
    void accept(T t) throws Exception;
}
