package app.circle.ui;

import io.reactivex.ObservableEmitter;

/**
 * The end of a stream that a {@link SyncTask} emits into; it knows when nobody listens any more.
 */
public interface Listener<T> extends RxObserver<T> {

    /** True once the receiver has gone away; emitting then has no effect. */
    boolean isDisposed();

    /** A listener that passes everything on to an Rx emitter. */
    static <T> Listener<T> of(final ObservableEmitter<T> emitter) {
        return new Listener<T>() {
            @Override
            public boolean isDisposed() {
                return emitter.isDisposed();
            }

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
        };
    }
}
