package cy2;

import io.reactivex.annotations.NonNull;

import xx2.l_2;

import zx2.g_2;

public abstract class SubscribeBaseObservable<T> extends l_2<T> {

    /**
     * Subclasses implement this; the subscriber passed in is declared non-null.
     */
    public abstract void subscribeActual(@NonNull g_2<? super io.reactivex.disposables.b_2> subscriber);
}
