/*
 * Base Observable that carries a key, fixed at construction and possibly null.
 */
package cy2;

import io.reactivex.annotations.Nullable;

import io.reactivex.Observable;

public abstract class KeyedObservable<K, T> extends Observable<T> {

    final K key;

    protected KeyedObservable(@Nullable K key) {
        this.key = key;
    }

}
