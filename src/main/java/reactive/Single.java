package reactive;

import io.reactivex.Observable;
import rxcore.ObservableOnSubscribe;

/**
 * Entry points of the app's one-shot reactive pipelines. The sources they make are RxJava
 * {@link Observable}s, so the usual operators (observeOn, map, flatMap, subscribe) apply to them.
 */
public final class Single {

    private Single() {
    }

    /**
     * A source that runs {@code source} for each subscriber, handing it an {@link Emitter2} that
     * pushes to that subscriber.
     */
    public static <T> Observable<T> create(ObservableOnSubscribe<T> source) {
        return Observable.create(emitter -> source.subscribe(new Emitter2<T>() {
            @Override
            public void onNext(T value) {
                emitter.onNext(value);
            }

            @Override
            public void onError(Throwable error) {
                emitter.onError(error);
            }

            @Override
            public void onComplete() {
                emitter.onComplete();
            }

            @Override
            public boolean isDisposed() {
                return emitter.isDisposed();
            }
        }));
    }

    /** A source that emits {@code items} in order and completes. */
    @SafeVarargs
    public static <T> Observable<T> fromArray(T... items) {
        return Observable.fromArray(items);
    }

    /** A source that emits {@code item} and completes. */
    public static <T> Observable<T> just(T item) {
        return Observable.just(item);
    }
}
