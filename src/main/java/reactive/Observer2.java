package reactive;

import io.reactivex.Observer;

/**
 * The observer the app hands to its reactive streams: an RxJava {@link Observer} (onSubscribe,
 * onNext, onError, onComplete), so the same object also subscribes to RxJava sources.
 */
public interface Observer2<T> extends Observer<T> {
}
