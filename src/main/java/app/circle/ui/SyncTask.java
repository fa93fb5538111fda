package app.circle.ui;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

/**
 * Work that emits its results into a {@link Listener} when it is run; as an
 * {@link ObservableOnSubscribe} it becomes an Observable through {@code Observable.create}.
 */
public interface SyncTask<T> extends ObservableOnSubscribe<T> {

    void execute(Listener<T> listener) throws Exception;

    @Override
    default void subscribe(ObservableEmitter<T> emitter) throws Exception {
        execute(Listener.of(emitter));
    }
}
