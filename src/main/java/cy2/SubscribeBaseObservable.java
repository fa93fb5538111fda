/*
 * Base Observable whose subclasses must add a subscribeActual overload that receives a consumer of
 * the Disposable.
 */
package cy2;

import io.reactivex.annotations.NonNull;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import io.reactivex.functions.Consumer;

public abstract class SubscribeBaseObservable<T> extends Observable<T> {

    public abstract void subscribeActual(@NonNull Consumer<? super Disposable> subscriber);
}
