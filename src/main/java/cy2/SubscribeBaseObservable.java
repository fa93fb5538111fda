package cy2;

import io.reactivex.annotations.NonNull;

import io.reactivex.Observable;

import io.reactivex.functions.Consumer;

public abstract class SubscribeBaseObservable<T> extends Observable<T> {

    /**
     * Subclasses implement this; the subscriber passed in is declared non-null.
     */
    public abstract void subscribeActual(@NonNull Consumer<? super io.reactivex.disposables.b_2> subscriber);
}
