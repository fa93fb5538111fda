package app.circle.ui;

/**
 * Receives the values of a stream one by one, then either its end or its error.
 */
public interface RxObserver<T> {

    void onNext(T value);

    void onError(Throwable error);

    void onComplete();
}
